package com.zenvaza.catalog.ui.activity.comic

import com.zenvaza.catalog.ad.adaction.BannerAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * Banner ad delegate for the bottom of the details page. It adds nothing to BannerAdStateDelegate.
 */
class ComicDetailsActivityBottomBannerDelegate(model: AdsViewModel, adPos: String) :
    BannerAdStateDelegate(model, adPos)
