/*
 * Builds one AdBehaviorRequest from the caller's values and five fields of adEcpmInfo, then sends
 * it. Nothing is posted, and a failure is only logged.
 */
package com.zenvaza.catalog.viewmodel.ads

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.data.api.AdBehaviorRequest
import com.zenvaza.catalog.data.repository.SystemRepository

/** App-wide (held by App): reports every ad event to the backend. */
class AdsViewModel : BaseViewModel() {

    fun uploadAdBehavior(
        groupId: String,
        triggerPoint: String,
        behaviorType: String,
        packageName: String,
        lookAdNum: Int,
        isPreAd: Boolean,
        adEcpmInfo: AdEcpmInfo
    ) {
        // The arguments are positional, so their order must match AdBehaviorRequest's constructor.
        val request = AdBehaviorRequest(
            groupId, triggerPoint, behaviorType, packageName, lookAdNum, isPreAd, adEcpmInfo.adUniqueId,
            adEcpmInfo.adType, adEcpmInfo.placementId, adEcpmInfo.requestId, adEcpmInfo.ecpm
        )
        // A new SystemRepository is created for each call. There is no shared field.
        launchRequest({ SystemRepository().uploadAdBehavior(request) }, { error ->
            LogUtil.e("AdsViewModel", "uploadAdBehavior failed: $error")
        })
    }
}
