package com.zenvaza.catalog.common.utils

object DeviceUtil {
    /** An id is valid when it is not blank and not made only of zeros, dashes and "unknown"/"null". */
    fun isValidIdentity(id: String?): Boolean {
        if (id.isNullOrBlank()) return false
        val value = id.trim().lowercase()
        return value != "null" && value != "unknown" && value.any { it != '0' && it != '-' }
    }
}
