package com.zenvaza.catalog.data.model.remote

/**
 * The refund settings for the user: [orderId] is the latest paid order that can be refunded (null
 * when there is none), [activateTime] when it was activated (epoch ms); [adEnabled]/[adCount] ask for
 * that many reward ads before a refund is submitted.
 */
data class RefundConfigData(
    val orderId: String? = null,
    val activateTime: Long? = null,
    val adEnabled: Boolean = false,
    val adCount: Int = 0,
)
