package com.zenvaza.catalog.data.model.remote

/** One page of a comic list (a class page or a ranking). */
data class ComicTotalListData(val list: List<ComicData> = emptyList()) {
    /** The page that was asked for, set by the view model that asked. */
    @Transient var pageNo = 0
}
