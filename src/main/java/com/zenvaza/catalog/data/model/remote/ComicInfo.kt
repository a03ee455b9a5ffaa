/*
 * The descriptive fields of one comic inside ComicDetailsData; any of them may be null.
 */
package com.zenvaza.catalog.data.model.remote

data class ComicInfo(
    val id: String? = null,
    val name: String? = null,
    val cover: String? = null,
    val author: String? = null,
    val intro: String? = null,
    val category: String? = null
)
