package com.zenvaza.catalog.ad.adaction

import android.os.Bundle
import com.cssky.adadapter.listener.RewardAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdBehavior
import com.zenvaza.catalog.ad.AdIdGenerator
import com.zenvaza.catalog.ui.dialog.LoadingDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * Reports one rewarded ad and remembers whether its reward arrived. The loading dialog shows while
 * the ad loads and goes when it shows or fails; with [close] it stays until the ad closes. With
 * [loadReset] each new load forgets an earlier reward, so one delegate can run several ads.
 * [groupId], [isPreload] and [adIndex] are the group id, pre-ad flag and ad number reported.
 */
open class RewardAdStateDelegate(
    private val model: AdsViewModel,
    private val adPos: String,
    groupId: String? = null,
    private val isPreload: Boolean = false,
    private val adIndex: Int = -1,
    showLoading: LoadingDialog? = null,
    private val close: Boolean = false,
    loadingDialog: LoadingDialog? = showLoading,
    dialog: LoadingDialog? = loadingDialog,
    private val loadReset: Boolean = false,
) : RewardAdListener {

    constructor(adsViewModel: AdsViewModel, placement: String, loadingDialog: LoadingDialog?, loadReset: Boolean) :
            this(adsViewModel, placement, null, false, -1, loadingDialog, false, loadingDialog, loadingDialog, loadReset)

    private val adGroupId = groupId ?: AdIdGenerator.generateIdForAdGroupId()
    private val loading = dialog
    private var rewardArrived = false

    @get:JvmName("isRewardArrivedProp")
    val isRewardArrived: Boolean get() = rewardArrived
    fun isRewardArrived(): Boolean = rewardArrived

    /** Called by AdShowManager when the ad is asked for. */
    fun onStartLoad() {
        if (loadReset) rewardArrived = false
        loading?.show()
    }

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        if (!close) loading?.dismiss()
        report(AdBehavior.AD_SHOW, adEcpmInfo)
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        report(AdBehavior.AD_CLICK, adEcpmInfo)
    }

    override fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
        if (isRewardValid) rewardArrived = true
        report(AdBehavior.AD_REWARD, adEcpmInfo)
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        loading?.dismiss()
        report(AdBehavior.AD_CLOSE, adEcpmInfo)
    }

    override fun onAdFail(errMsg: String) {
        loading?.dismiss()
    }

    private fun report(behavior: AdBehavior, info: AdEcpmInfo?) {
        info ?: return
        model.uploadAdBehavior(adGroupId, adPos, behavior.type, App.instance.packageName, adIndex, isPreload, info)
    }
}
