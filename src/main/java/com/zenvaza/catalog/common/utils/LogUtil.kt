/*
 * Forwards to android.util.Log; the one-argument d and e log under the shared tag "Catalog".
 */
package com.zenvaza.catalog.common.utils

import android.util.Log

object LogUtil {
    private const val TAG = "Catalog"

    fun d(msg: String) = d(TAG, msg)

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(msg: String) = e(TAG, msg)

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
