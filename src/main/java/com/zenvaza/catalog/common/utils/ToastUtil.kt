package com.zenvaza.catalog.common.utils

import android.widget.Toast
import com.zenvaza.catalog.App

object ToastUtil {
    /** Shows [msg] on the main thread; [duration] is Toast.LENGTH_SHORT/LONG or a length in ms (long from 2000). */
    fun showMessage(msg: String, duration: Int = Toast.LENGTH_SHORT) {
        val length = if (duration == Toast.LENGTH_LONG || duration >= 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        mainHandler.post { Toast.makeText(App.instance, msg, length).show() }
    }
}
