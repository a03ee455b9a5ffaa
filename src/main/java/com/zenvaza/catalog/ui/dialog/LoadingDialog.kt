package com.zenvaza.catalog.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import com.zenvaza.catalog.R

/** A spinner over the page while a request or an ad loads. */
class LoadingDialog(context: Context) : Dialog(context, R.style.BaseDialog) {
    init {
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
    }
}
