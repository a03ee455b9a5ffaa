/*
 * Page of VideoData items, with an empty list by default; videoList returns it.
 */
package com.zenvaza.catalog.data.model.remote

data class VideoTotalListData(val list: MutableList<VideoData> = mutableListOf())
