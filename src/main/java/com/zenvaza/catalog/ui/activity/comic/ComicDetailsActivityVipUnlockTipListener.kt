/*
 * Listener for the VIP unlock tip dialog. Close does nothing. Each confirm shows a new rewarded ad
 * at the search-unlock position, and its delegate shares the same count and dialog refs, so
 * completed ads add up across confirms.
 */
package com.zenvaza.catalog.ui.activity.comic

import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.dialog.VipUnlockDialog

import kotlin.jvm.internal.Ref

class ComicDetailsActivityVipUnlockTipListener(private val activity: ComicDetailsActivity, private val adsNum: Ref.IntRef, private val tipDialog: Ref.ObjectRef<VipUnlockDialog>) : VipUnlockDialog.TipListener {
    override fun close() {}

    override fun sure() {
        AdShowManager.showRewardAd(
            activity,
            ComicDetailsActivityVipUnlockAdDelegate(adsNum,tipDialog, activity, activity.adsViewModel, AdTrigger.COMIC_SEARCH_UNLOCK.value, activity.loadingDialog),
            activity.currentVip
        )
    }
}
