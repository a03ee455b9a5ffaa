package com.zenvaza.catalog.data.model.remote

/** The refund state of an order: [status] 0 none, 1 under review, 2 cancelled, 3 refunded. */
data class RefundApplyData(
    val status: Int = 0,
    val statusText: String = "",
) {
    companion object {
        const val STATUS_REVIEWING = 1
    }
}

data class RefundApplyRequest(val orderId: String)

data class RefundCancelRequest(val orderId: String)

data class RefundDetailRequest(val orderId: String)
