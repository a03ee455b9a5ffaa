/*
 * Answers the failed-payment dialog's buttons: close dismisses the dialog held in the shared Ref,
 * and look starts a rewarded ad whose delegate receives that same Ref.
 */
package com.zenvaza.catalog.ui.activity.comic

import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ui.dialog.PayFailedDialog

import kotlin.jvm.internal.Ref

class PayFailedTipListener(private val payFailedDialog: Ref.ObjectRef<PayFailedDialog>, private val activity: ComicDetailsActivity) :
    PayFailedDialog.TipListener {
    override fun close() {
        payFailedDialog.element.dismiss()
    }

    override fun look() {
        // Private-zone readers get no ad, and the dialog stays open.
        if (activity.isPrivateZoneReader) return
        AdShowManager.showRewardAd(
            activity,
            PayFailedLookDelegate(
                activity, payFailedDialog, activity.adsViewModel,
                AdTrigger.OUT_REWARDED.value,
                activity.loadingDialog
            ),
            activity.currentVip
        )
    }
}
