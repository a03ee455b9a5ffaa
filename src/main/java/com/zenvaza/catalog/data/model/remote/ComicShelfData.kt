/*
 * One page of comic shelf entries; list is null when absent.
 */
package com.zenvaza.catalog.data.model.remote

data class ComicShelfData(val list: MutableList<ComicBookshelfItem>? = null)
