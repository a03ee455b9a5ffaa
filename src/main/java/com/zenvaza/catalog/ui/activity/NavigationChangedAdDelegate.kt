/*
 * Interstitial delegate bound to the "navigation_changed" placement, adding nothing to the base
 * class.
 */
package com.zenvaza.catalog.ui.activity

import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

internal class NavigationChangedAdDelegate(
    adsViewModel: AdsViewModel
) : IntersAdStateDelegate(adsViewModel, "navigation_changed")
