package com.zenvaza.catalog.data.model.remote

/** One page of the comic class list. */
data class ComicTotalListData(val list: List<ComicData> = emptyList())
