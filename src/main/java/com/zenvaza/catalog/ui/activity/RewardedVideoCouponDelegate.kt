/*
 * Rewarded-ad delegate for a placement the caller chooses, with no loading dialog and default
 * values for the other base settings.
 */
package com.zenvaza.catalog.ui.activity

import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

internal class RewardedVideoCouponDelegate(
    adsViewModel: AdsViewModel,
    placement: String
) : RewardAdStateDelegate(adsViewModel, placement, loadingDialog = null)
