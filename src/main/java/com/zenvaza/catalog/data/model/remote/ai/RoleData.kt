package com.zenvaza.catalog.data.model.remote.ai

/** An AI role of the partner tab; a locked one opens after [adDone] reaches the ad task count, or by purchase. */
data class RoleData(
    val id: String = "",
    val name: String = "",
    val locked: Boolean = false,
    val adDone: Int = 0,
    val price: String = "",
    val priceId: String = "",
)
