package com.zenvaza.catalog.viewmodel.book

import com.zenvaza.catalog.common.base.BaseViewModel

/** The bookshelf tab only logs behaviour; its lists load in BookListFragment. */
class BookViewModel : BaseViewModel()
