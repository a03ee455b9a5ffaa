package com.zenvaza.catalog.data.model.remote.ai

/**
 * Whether the chat is [locked] and how it can be reopened: [unlockType] "ad" (watch [adWatchCount] ads),
 * "sdk" (ads or the earn tab) or "vip".
 */
data class ChatUnlockCheckData(
    val locked: Boolean = false,
    val unlockType: String = "",
    val adGroupId: String = "",
    val popupTitle: String? = null,
    val popupSubTitle: String? = null,
    val adWatchCount: Int = 0,
)
