/*
 * Interstitial ad state delegate fixed to page id night_dialog2, used when the VIP dialog closes.
 */
package com.zenvaza.catalog.ui.fragment.comic

import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class NightComicVipIntersDelegate(model: AdsViewModel?) : IntersAdStateDelegate(model, "night_dialog2")
