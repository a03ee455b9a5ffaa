package com.zenvaza.catalog.data.model.remote

/** What a refund of one order would pay back; [refundType] 1 = no benefits used, full amount. */
data class RefundPreviewData(
    val refundType: Int = 0,
    val dialogTitle: String? = null,
    val dialogSubTitle: String? = null,
    val refundAmount: Double = 0.0,
    val totalDays: Int? = null,
    val usedDays: Int = 0,
    val dailyPrice: Double? = null,
    val refundChannelTips: String? = null,
    val arrivalTips: String? = null,
    val orderNo: String? = null,
)

data class RefundPreviewRequest(val orderId: String)
