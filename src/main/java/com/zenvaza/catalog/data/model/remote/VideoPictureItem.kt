package com.zenvaza.catalog.data.model.remote

/** One picture set of the picture list. */
data class VideoPictureItem(val id: String? = null, val name: String? = null, val cover: String? = null)
