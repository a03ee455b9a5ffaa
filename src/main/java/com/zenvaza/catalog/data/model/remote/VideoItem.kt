package com.zenvaza.catalog.data.model.remote

import java.io.Serializable

/** One episode of the short-video feed; a blank [url] has no source to play. */
data class VideoItem(
    val videoId: String? = null,
    val chapterId: String? = null,
    val name: String? = null,
    val chapterName: String? = null,
    val url: String? = null,
) : Serializable
