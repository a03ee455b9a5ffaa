package com.zenvaza.catalog.data.model.remote

/** One purchasable package; [selected] marks the one to preselect, [note] its purchase notes. */
data class VIPCenterListData(
    val id: String? = null,
    val title: String? = null,
    val price: String? = null,
    val selected: Boolean = false,
    val note: String? = null,
)
