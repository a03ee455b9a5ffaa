/*
 * Handles a rewarded ad shown after a failed payment: onReward records a valid reward in
 * isComplete, and onAdClose, only when that flag is set, reports the ecpm to the view model and
 * dismisses both the pay dialog and the failed-payment dialog held in the shared Ref.
 */
package com.zenvaza.catalog.ui.activity.comic

import android.os.Bundle

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.ui.dialog.LoadingDialog
import com.zenvaza.catalog.ui.dialog.PayFailedDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

import kotlin.jvm.internal.Ref

class PayFailedLookDelegate(
    private val activity: ComicDetailsActivity,
    private val payFailedDialog: Ref.ObjectRef<PayFailedDialog>,
    model: AdsViewModel,
    idName: String,
    dialog: LoadingDialog
) : RewardAdStateDelegate(model, idName, dialog = dialog, close = true) {
    /**
     * Set only by a valid reward and never reset, so any later close still sees it.
     */
    var isComplete = false

    override fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
        super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
        if (isRewardValid) {
            isComplete = true
        }
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        if (isComplete) {
            // A null adEcpmInfo or ecpm becomes the text "null"; this call runs before the
            // lifecycle check, even on a finishing activity.
            activity.viewModel.serverCallback("${adEcpmInfo?.ecpm}", "漫画")
            if (activity.isFinishing || activity.isDestroyed) return

            if (activity.payDialog?.isShowing == true) {
                activity.payDialog?.dismiss()
            }
            // Reads the Ref's element at close time, so whichever dialog is stored there then gets
            // dismissed.
            payFailedDialog.element.dismiss()
        }
    }
}
