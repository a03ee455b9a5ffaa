/*
 * One comic on the collect or history shelf, with a mutable selection mark.
 */
package com.zenvaza.catalog.data.model.remote

data class ComicBookshelfItem(
    val id: String? = null,
    val name: String? = null,
    val cover: String? = null,
    var select: Boolean = false
)
