package com.zenvaza.catalog.data.model.remote

/** One short drama; a list placeholder for a native ad has no [id]. [collect]: in the user's collection. */
data class VideoData(
    val id: String? = null,
    val name: String? = null,
    val cover: String? = null,
    val intro: String? = null,
    val collect: Boolean = false,
)
