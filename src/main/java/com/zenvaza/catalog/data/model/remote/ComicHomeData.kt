package com.zenvaza.catalog.data.model.remote

/** The comic home of one label (女生/男生): its banners and its comics by heat. */
data class ComicHomeData(
    val banners: List<BannerData> = emptyList(),
    val list: List<ComicData> = emptyList(),
)
