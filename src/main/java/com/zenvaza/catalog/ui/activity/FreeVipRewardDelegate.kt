/*
 * Runs a chain of rewarded ads toward a free-VIP quota. After each close it checks whether the
 * reward arrived, shows progress, and asks the activity to show the next ad until the count
 * reaches total.
 */
package com.zenvaza.catalog.ui.activity

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.common.utils.getMainHandler
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

internal class FreeVipRewardDelegate(
    private val completedCount: Int,
    private val total: Int,
    private val activity: MainActivity,
    adsViewModel: AdsViewModel
) : RewardAdStateDelegate(
    adsViewModel = adsViewModel,
    placement = "no_ad",
    loadingDialog = null,
    loadReset = false,
) {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        // Runs 300 ms after the base close handling. If the ad closed without a reward, it only
        // shows a toast and the chain stops.
        getMainHandler().postDelayed({
            if (isRewardArrived()) {
                val newCompleted = completedCount + 1
                // Example: completedCount 2 and total 3 give newCompleted 3, so the quota-finished
                // toast shows and no further ad is requested.
                if (newCompleted >= total) {
                    ToastUtil.showMessage("今日免费会员已全部领完，明日再来碰碰运气~")
                } else {
                    ToastUtil.showMessage("完成广告即可获取Vip资格 $newCompleted/$total")
                    getMainHandler().postDelayed({
                        // The next ad is skipped if the activity is finishing or destroyed when
                        // the 600 ms delay ends.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            activity.showFreeVipRewardAd(newCompleted, total)
                        }
                    }, 600)
                }
            } else {
                ToastUtil.showMessage("需看完全部广告，才能解锁免费会员资格")
            }
        }, 300)
    }
}
