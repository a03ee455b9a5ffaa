/*
 * Declares seven plain constants, NONE through USER_ID, with no fields or methods.
 */
package com.zenvaza.catalog.ui.activity.mine

enum class RefundAnswerTarget {
    NONE,
    REASON,
    DISSATISFIED_FEATURES,
    SUGGESTION,
    OPEN_TIME,
    USED_DAYS,
    USER_ID
}
