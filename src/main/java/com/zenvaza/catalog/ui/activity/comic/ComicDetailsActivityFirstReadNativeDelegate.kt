/*
 * Native ad state for the ad position the caller gives; it adds nothing to NativeAdStateDelegate.
 */
package com.zenvaza.catalog.ui.activity.comic

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class ComicDetailsActivityFirstReadNativeDelegate(model: AdsViewModel, adPos: String) :
    NativeAdStateDelegate(model, adPos)
