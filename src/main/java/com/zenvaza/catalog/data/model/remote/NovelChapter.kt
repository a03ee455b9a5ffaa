/*
 * One chapter of a novel, as listed in NovelDetailsData.bookChapter.
 */
package com.zenvaza.catalog.data.model.remote

data class NovelChapter(
    val id: String = "",
    val name: String? = null,
)
