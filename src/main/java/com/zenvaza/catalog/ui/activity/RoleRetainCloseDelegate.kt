/*
 * Interstitial delegate for a placement the caller chooses; it keeps every IntersAdStateDelegate
 * behaviour unchanged.
 */
package com.zenvaza.catalog.ui.activity

import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

internal class RoleRetainCloseDelegate(
    adsViewModel: AdsViewModel,
    placement: String
) : IntersAdStateDelegate(adsViewModel, placement)
