/*
 * Subclasses NativeAdStateDelegate with the fixed string "no_ad" and overrides nothing.
 */
package com.zenvaza.catalog.ui.activity.comic

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class NoAdUnlockAdDelegate(model: AdsViewModel) : NativeAdStateDelegate(model, "no_ad")
