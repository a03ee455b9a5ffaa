package com.zenvaza.catalog.data.model.remote

/** The image URLs of one picture set, in order. */
data class PictureDetailsListData(val list: List<String>? = null)
