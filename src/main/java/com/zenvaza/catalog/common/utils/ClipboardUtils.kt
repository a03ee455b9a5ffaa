package com.zenvaza.catalog.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    /** Copies [text] to the clipboard and tells the user; nothing to copy gives a toast only. */
    fun clip(context: Context, text: String?, label: String) {
        if (text.isNullOrEmpty()) {
            ToastUtil.showMessage("暂无$label")
            return
        }
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText(label, text))
        ToastUtil.showMessage("${label}已复制")
    }
}
