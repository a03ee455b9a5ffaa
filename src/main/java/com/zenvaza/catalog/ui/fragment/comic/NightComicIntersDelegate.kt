/*
 * Interstitial ad state delegate fixed to page id night_comic, used when the reservation dialog
 * closes.
 */
package com.zenvaza.catalog.ui.fragment.comic

import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class NightComicIntersDelegate(model: AdsViewModel?) : IntersAdStateDelegate(model, "night_comic")
