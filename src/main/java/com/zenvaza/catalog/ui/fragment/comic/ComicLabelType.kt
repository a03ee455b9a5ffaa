/*
 * Two-valued label kind, GIRL or BOY, with no extra fields.
 */
package com.zenvaza.catalog.ui.fragment.comic

enum class ComicLabelType {
    GIRL, BOY
}
