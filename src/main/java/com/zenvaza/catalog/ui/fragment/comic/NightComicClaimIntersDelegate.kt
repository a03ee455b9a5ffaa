/*
 * Interstitial ad state delegate fixed to page id night_dialog1, used when the claim dialog
 * closes.
 */
package com.zenvaza.catalog.ui.fragment.comic

import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class NightComicClaimIntersDelegate(model: AdsViewModel?) : IntersAdStateDelegate(model, "night_dialog1")
