package com.zenvaza.catalog.ui.fragment.ai

private const val ROLE_ICONS_PER_AD = 2
private const val ROLE_COMPANION_PURCHASE_SOURCE = "role_companion"
private const val ROLE_RECHARGE_REQUEST_CODE = 93
/**
 * In milliseconds, so 1000L allows one second for the recharge decision.
 */
private const val RECHARGE_DECISION_TIMEOUT_MILLIS = 1000L
private const val LOCK_AD_TASK_COUNT = 3
