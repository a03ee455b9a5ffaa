package com.zenvaza.catalog.ui.fragment.comic

/** The ranking tabs; [value] is the type the backend ranks by. */
enum class ComicRankingType(val value: String) {
    ZM("danman"), HM("hanman")
}
