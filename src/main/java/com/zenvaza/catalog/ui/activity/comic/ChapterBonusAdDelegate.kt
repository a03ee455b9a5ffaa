/*
 * Subclasses NativeAdStateDelegate with the fixed string "zjfl" and overrides nothing.
 */
package com.zenvaza.catalog.ui.activity.comic

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class ChapterBonusAdDelegate(model: AdsViewModel) : NativeAdStateDelegate(model, "zjfl")
