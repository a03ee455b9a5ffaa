package com.zenvaza.catalog.ui.fragment.comic

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * 无广告解锁流程中展示的信息流广告
 */
class NoAdUnlockNativeDelegate(model: AdsViewModel) : NativeAdStateDelegate(model, "no_ad")
