/*
 * Details of one novel, with its favourite flag and a chapter list that may be null.
 */
package com.zenvaza.catalog.data.model.remote

data class NovelDetailsData(
    val name: String? = null,
    val picH: String? = null,
    val content: String? = null,
    val className: String? = null,
    val favorite: Boolean = false,
    val bookChapter: MutableList<NovelChapter>? = null,
)
