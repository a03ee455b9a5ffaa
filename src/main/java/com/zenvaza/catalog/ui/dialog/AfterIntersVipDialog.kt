/*
 * Shows a dialog whose show override passes the nativeAdView container to the listener right after
 * the base show has run, so the listener can fill it with an ad.
 */
package com.zenvaza.catalog.ui.dialog

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogAfterIntersVipBinding
import com.zenvaza.catalog.ui.activity.MainActivity

/** A VIP offer with a native ad. The button opens the VIP tab; both buttons tell the listener, then dismiss. */
class AfterIntersVipDialog(context: Context, private val listener: IClickListener) :
    BaseDialog<DialogAfterIntersVipBinding>(context, R.style.CenterDialog) {

    interface IClickListener {
        fun onClose()
        fun onClick()
        fun onShow(feedAdsView: ViewGroup?)
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogAfterIntersVipBinding =
        DialogAfterIntersVipBinding.inflate(inflater)

    override fun initClick() {
        binding.btn.setOnClickListener {
            // The listener runs before dismiss and before the navigation to MainActivity.
            listener.onClick()
            dismiss()
            MainActivity.goVip = true
            // Starts MainActivity from the dialog's context with a plain intent that has no flags
            // or extras; the only signal is the static goVip set just before.
            context.startActivity(Intent(context, MainActivity::class.java))
        }
        binding.close.setOnClickListener {
            listener.onClose()
            dismiss()
        }
    }

    override fun show() {
        super.show()
        listener.onShow(binding.nativeAdView)
    }
}
