package com.zenvaza.catalog.data.model.remote

/** One page of the reading history or the favourites. */
data class NovelShelfData(
    val list: MutableList<NovelData> = mutableListOf(),
)
