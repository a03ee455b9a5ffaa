package com.zenvaza.catalog.data.model.remote

/** One comic as the home, class, ranking and search lists show it. */
data class ComicData(
    val id: String? = null,
    val name: String? = null,
    val cover: String? = null,
    val author: String? = null,
    val intro: String? = null,
)
