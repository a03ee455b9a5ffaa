// Stand-in for the ad SDK's listener interfaces (the SDK is not served).
package com.cssky.adadapter.listener

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo

interface BannerAdListener {
    fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?)
    fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?)
    fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?)
}

interface InterstitialAdListener {
    fun onAdLoad(adEcpmInfo: AdEcpmInfo?) {}
    fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
    fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
    fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
    fun onAdFail(errMsg: String) {}
}

interface NativeAdListener {
    fun onAdLoad(adEcpmInfo: AdEcpmInfo?) {}
    fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
    fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
    fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
    fun onAdFail(errMsg: String) {}
}

interface RewardAdListener {
    fun onAdLoad(adEcpmInfo: AdEcpmInfo?) {}
    fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
    fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
    fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {}
    fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
    fun onAdFail(errMsg: String) {}
}

interface SplashAdListener {
    fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?)
    fun onLoadFail(errMsg: String)
    fun onShowSuccess(adEcpmInfo: AdEcpmInfo?)
    fun onAdClick(adEcpmInfo: AdEcpmInfo?)
    fun onShowFail(errMsg: String)
    fun onAdClose(code: Int, adEcpmInfo: AdEcpmInfo?)
}
