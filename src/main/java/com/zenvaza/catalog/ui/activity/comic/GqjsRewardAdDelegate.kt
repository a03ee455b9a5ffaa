/*
 * Chains rewarded ads toward a three-view unlock: each close checks whether the reward arrived,
 * adds one to the completedCount given at construction, and asks the activity to show another ad
 * until the count reaches three.
 */
package com.zenvaza.catalog.ui.activity.comic

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.common.utils.mainHandler
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class GqjsRewardAdDelegate(
    private val completedCount: Int,
    private val activity: ComicDetailsActivity,
    model: AdsViewModel
) : RewardAdStateDelegate(model, "gqjs", dialog = null) {

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        // isRewardArrived is inherited, so this check reads base-class state 300 ms after the
        // close.
        mainHandler.postDelayed({
            if (isRewardArrived()) {
                val next = completedCount + 1
                // Example: completedCount 2 gives next 3, which ends the chain; completedCount 0
                // gives next 1 and starts another ad at count 1.
                if (next >= 3) {
                    ToastUtil.showMessage("高清画质权限解锁成功！")
                } else {
                    ToastUtil.showMessage("完成广告即可获取 $next/3")
                    // 自动播放下一条 gqjs 奖励广告
                    mainHandler.postDelayed({
                        // The activity may have closed during the 600 ms wait, so no ad is started
                        // on it then.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            activity.showGqjsRewardAd(next)
                        }
                    }, 600L)
                }
            } else {
                ToastUtil.showMessage("广告未看完，完整观看后解锁高清阅读。")
            }
        }, 300L)
    }
}
