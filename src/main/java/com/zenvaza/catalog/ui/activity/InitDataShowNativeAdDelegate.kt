/*
 * Native-ad state delegate fixed to the "night_comic" placement, with no added behaviour.
 */
package com.zenvaza.catalog.ui.activity

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

internal class InitDataShowNativeAdDelegate(
    adsViewModel: AdsViewModel
) : NativeAdStateDelegate(adsViewModel, "night_comic")
