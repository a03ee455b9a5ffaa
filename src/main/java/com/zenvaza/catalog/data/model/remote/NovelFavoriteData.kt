package com.zenvaza.catalog.data.model.remote

/** One page of the favourites. */
data class NovelFavoriteData(
    val list: MutableList<NovelData> = mutableListOf(),
)
