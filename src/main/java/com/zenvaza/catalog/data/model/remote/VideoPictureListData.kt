/*
 * Nullable list of VideoPictureItem entries, the result type of youliaoCoimgHome.
 */
package com.zenvaza.catalog.data.model.remote

data class VideoPictureListData(val list: MutableList<VideoPictureItem>? = null)
