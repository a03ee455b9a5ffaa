/*
 * A tip dialog that shows either a cancel/sure button pair or a single submit button and reports
 * each choice to an AITipListener. When checkData is set, its popup title and subtitle replace the
 * title and content arguments. In ad mode, submit leaves the dialog open. The host then calls
 * addAdsNum once per watched ad, and when num reaches checkData's adWatchCount the listener gets
 * lookAdsSuccess and the dialog closes. show hands the native ad container to the listener after
 * the base dialog is shown.
 */
package com.zenvaza.catalog.ui.dialog.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.data.model.remote.ai.ChatUnlockCheckData
import com.zenvaza.catalog.databinding.DialogAiTipBinding

class AITipDialog(
    context: Context,
    var cancel: String = "",
    var title: String = "",
    var content: String = "",
    var sure: String = "",
    var submit: String = "",
    var isAd: Boolean = false,
    var checkData: ChatUnlockCheckData? = null
) : BaseDialog<DialogAiTipBinding>(context, R.style.UpdataDialog) {

    var tipListener: AITipListener? = null

    // Number of ads watched so far
    var num = 0

    override fun getViewBinding(inflater: LayoutInflater): DialogAiTipBinding =
        DialogAiTipBinding.inflate(inflater)

    /**
     * The listener receives binding.nativeAdView only after the base show has run.
     */
    override fun show() {
        super.show()
        tipListener?.onShow(binding.nativeAdView)
    }

    override fun initData() {
        super.initData()
        if (checkData != null) {
            binding.title.text = checkData?.popupTitle
            binding.content.text = checkData?.popupSubTitle
        } else {
            binding.title.text = title
            binding.content.text = content
        }
        // A non-empty sure text selects the two-button layout. Otherwise the submit layout is used
        // and the cancel and sure texts are ignored.
        if (sure.isNotEmpty()) {
            binding.button.visibility = View.VISIBLE
            binding.submit.visibility = View.INVISIBLE
            binding.cancel.text = cancel
            binding.sure.text = sure
            binding.cancel.setOnClickListener {
                // Both buttons dismiss first and then notify, so the listener runs with the dialog
                // already closed.
                dismiss()
                tipListener?.cancel()
            }
            binding.sure.setOnClickListener {
                dismiss()
                tipListener?.sure()
            }
        } else {
            binding.button.visibility = View.INVISIBLE
            binding.submit.visibility = View.VISIBLE
            binding.submit.text = submit
            if (isAd) {
                // The counter suffix is added only when more than one ad is required. For example,
                // with adWatchCount 3 and num 0 the content becomes "content(0/3)".
                if (checkData != null && checkData!!.adWatchCount > 1) {
                    binding.content.text = "${binding.content.text}($num/${checkData?.adWatchCount})"
                }
                binding.submit.setBackgroundResource(R.drawable.ic_ai_button_ad)
            }
            binding.submit.setOnClickListener {
                // In ad mode the dialog stays open until enough ads were watched
                if (!isAd) {
                    dismiss()
                }
                tipListener?.submit()
            }
        }
        binding.close.setOnClickListener {
            dismiss()
            tipListener?.close()
        }
    }

    /**
     * Each call counts one watched ad. The suffix is rebuilt from popupSubTitle rather than
     * appended, so it never stacks. With adWatchCount 3, the third call shows "(3/3)", fires
     * lookAdsSuccess and dismisses. With adWatchCount 1 no suffix is shown, but the first call
     * succeeds. Without checkData nothing fires.
     */
    fun addAdsNum(adEcpmInfo: AdEcpmInfo?) {
        num++
        if (checkData != null && checkData!!.adWatchCount > 1) binding.content.text = "${checkData?.popupSubTitle}($num/${checkData?.adWatchCount})"
        if (checkData != null && num == checkData!!.adWatchCount) {
            tipListener?.lookAdsSuccess(adEcpmInfo)
            dismiss()
        }
    }

    /**
     * Only close and onShow must be implemented; the other callbacks default to doing nothing.
     */
    interface AITipListener {
        fun cancel() {}

        fun sure() {}

        fun submit() {}

        fun close()

        fun onShow(feedContainer: ViewGroup?)

        fun lookAdsSuccess(adEcpmInfo: AdEcpmInfo?) {}
    }
}
