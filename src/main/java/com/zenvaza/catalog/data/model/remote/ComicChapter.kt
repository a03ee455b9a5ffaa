package com.zenvaza.catalog.data.model.remote

/** One chapter of a comic; [locked] is true while the user may not read it yet. */
data class ComicChapter(
    val id: String = "",
    val name: String? = null,
    var locked: Boolean = false
)
