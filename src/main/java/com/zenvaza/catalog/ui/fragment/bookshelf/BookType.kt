/*
 * Selects which of the two bookshelf lists a BookListFragment shows.
 */
package com.zenvaza.catalog.ui.fragment.bookshelf

enum class BookType {
    Collect, History
}
