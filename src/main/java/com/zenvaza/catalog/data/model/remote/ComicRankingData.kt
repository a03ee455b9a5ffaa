package com.zenvaza.catalog.data.model.remote

/** One ranking list, already in the order of the requested sort. */
data class ComicRankingData(val list: List<ComicData> = emptyList())
