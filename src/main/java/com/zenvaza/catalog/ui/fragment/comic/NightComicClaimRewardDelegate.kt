/*
 * Reward ad delegate for page id night_dialog1. When the ad closes, it either opens the VIP dialog
 * or shows a toast asking the user to watch to the end.
 */
package com.zenvaza.catalog.ui.fragment.comic

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.ui.dialog.new_dialog.NightComicVipDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * 深夜漫画弹窗1激励广告回调
 */
class NightComicClaimRewardDelegate(private val fragment: ComicLabelFragment, model: AdsViewModel)
    : RewardAdStateDelegate(model, "night_dialog1") {
    override fun onAdClose(ad: AdEcpmInfo?, transId: String?) {
        // The parent's close handling runs before the reward check.
        super.onAdClose(ad, transId)
        // Only when isRewardArrived() is true does NightComicVipDialog open, wired to a
        // NightComicVipClickListener for the same fragment.
        if (isRewardArrived()) {
            NightComicVipDialog(fragment.requireContext(), NightComicVipClickListener(fragment)).show()
        } else {
            ToastUtil.showMessage("观看完广告，即可免费申领全套资源哦~")
        }
    }
}
