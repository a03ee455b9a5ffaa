/*
 * Ties a native ad state delegate to an ads view model with the fixed "dialog" argument.
 */
package com.zenvaza.catalog.ui.fragment.ai

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class PartnerPageVipShowDelegate(model: AdsViewModel): NativeAdStateDelegate(model, "dialog")
