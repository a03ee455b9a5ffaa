package com.zenvaza.catalog.ui.activity.mine

import java.io.Serializable

/** The refund in progress, handed to RefundRechargeActivity and back with its result. */
data class RefundFlowData(val orderId: String = "") : Serializable

private const val DAY_MS = 24 * 60 * 60 * 1000L

/** Whole days since [activateTime] (epoch ms), or null when it is unknown. */
fun refundUsedDaysOf(activateTime: Long?): Int? =
    activateTime?.let { ((System.currentTimeMillis() - it) / DAY_MS).toInt() }
