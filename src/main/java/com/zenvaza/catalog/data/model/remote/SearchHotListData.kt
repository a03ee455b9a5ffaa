/*
 * One hot search keyword with its count; both default to empty or zero.
 */
package com.zenvaza.catalog.data.model.remote

data class SearchHotListData(val searchKeyword: String = "", val searchCount: Int = 0)
