/*
 * Turns the splash ad SDK's callbacks into reported ad behaviours, and counts a successful load as
 * a request.
 */
package com.zenvaza.catalog.ad.adaction

import com.cssky.adadapter.listener.SplashAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdBehavior
import com.zenvaza.catalog.ad.AdIdGenerator
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/** Reports the splash ad's show, click and close; failures are only logged. */
open class SplashAdStateDelegate(
    private val viewModel: AdsViewModel,
    private val triggerPoint: String,
) : SplashAdListener {

    /**
     * One group id per delegate ties this splash ad's request, show, click and close together.
     */
    private val groupId = AdIdGenerator.generateIdForAdGroupId()

    override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
        report(AdBehavior.AD_REQUEST, adEcpmInfo)
    }

    /**
     * The failure callbacks bring only a message, so they are logged and not reported.
     */
    override fun onLoadFail(errMsg: String) {
        LogUtil.e("SplashAdStateDelegate", "load fail: $errMsg")
    }

    override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {
        report(AdBehavior.AD_SHOW, adEcpmInfo)
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?) {
        report(AdBehavior.AD_CLICK, adEcpmInfo)
    }

    override fun onShowFail(errMsg: String) {
        LogUtil.e("SplashAdStateDelegate", "show fail: $errMsg")
    }

    /**
     * The close code is ignored; only the eCPM info is reported.
     */
    override fun onAdClose(code: Int, adEcpmInfo: AdEcpmInfo?) {
        report(AdBehavior.AD_CLOSE, adEcpmInfo)
    }

    private fun report(behavior: AdBehavior, info: AdEcpmInfo?) {
        // A null info skips the upload, whichever callback it came from.
        info ?: return
        viewModel.uploadAdBehavior(groupId, triggerPoint, behavior.type, App.instance.packageName, -1, false, info)
    }
}
