package com.zenvaza.catalog.data.model.remote

/** Novel home: the recommendations and one list per section (纯爱, 校园, 都市, 灵异, 穿越, 武侠). */
data class NovelHomeData(
    val recommend: List<NovelData> = emptyList(),
    val chunai: List<NovelData> = emptyList(),
    val xiaoyuan: List<NovelData>? = null,
    val dushi: List<NovelData>? = null,
    val lingyi: List<NovelData>? = null,
    val chuanyue: List<NovelData>? = null,
    val wuxia: List<NovelData>? = null,
)
