package com.zenvaza.catalog.data.model.remote

/** A comic-home banner; the page shows them by [sortWeight], highest first. */
data class BannerData(
    val comicId: String? = null,
    val title: String? = null,
    val sortWeight: Int = 0,
)
