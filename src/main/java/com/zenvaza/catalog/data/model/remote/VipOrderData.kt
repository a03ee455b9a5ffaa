package com.zenvaza.catalog.data.model.remote

/** A package order; [payUrl] is the payment page, [paid] whether the payment went through. */
data class VipOrderData(
    val orderNo: String = "",
    val payUrl: String? = null,
    val paid: Boolean = false,
)
