package com.zenvaza.catalog.ui.activity.comic

import com.zenvaza.catalog.ad.adaction.BannerAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * Banner ad delegate for the data-loading entry point. It adds nothing to BannerAdStateDelegate.
 */
class ComicDetailsActivityInitDataBannerDelegate(model: AdsViewModel, adPos: String) :
    BannerAdStateDelegate(model, adPos)
