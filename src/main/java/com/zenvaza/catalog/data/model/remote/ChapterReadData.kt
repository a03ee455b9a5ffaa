package com.zenvaza.catalog.data.model.remote

/**
 * The answer to a chapter click. A chapter that is not [readable] stays locked. A non-empty
 * [taskToken] offers the extra chapter bonus (one more ad unlocks the next locked chapter).
 */
data class ChapterReadData(
    val chapterId: String = "",
    val name: String? = null,
    val readable: Boolean = false,
    val taskToken: String = "",
    val barrages: List<String> = emptyList()
)
