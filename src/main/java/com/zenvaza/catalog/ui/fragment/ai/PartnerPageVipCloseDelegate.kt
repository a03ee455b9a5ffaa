/*
 * Ties an interstitial ad state delegate to an ads view model with the fixed "dialog" argument.
 */
package com.zenvaza.catalog.ui.fragment.ai

import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class PartnerPageVipCloseDelegate(model: AdsViewModel) : IntersAdStateDelegate(model, "dialog")
