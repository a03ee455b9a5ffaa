/*
 * Native-ad state delegate for a placement the caller chooses, adding nothing to
 * NativeAdStateDelegate.
 */
package com.zenvaza.catalog.ui.activity

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

internal class CouponShowNativeDelegate(
    adsViewModel: AdsViewModel,
    placement: String
) : NativeAdStateDelegate(adsViewModel, placement)
