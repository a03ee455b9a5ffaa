package com.zenvaza.catalog.data.model.remote

/** One novel as lists show it; [select] is the collect screen's edit-mode mark, local only. */
data class NovelData(
    val id: String = "",
    val name: String? = null,
    val picH: String? = null,
    val content: String? = null,
    val className: String? = null,
    var select: Boolean = false,
)
