/*
 * Native ad state delegate that passes its nullable model and the caller's page id unchanged to
 * NativeAdStateDelegate.
 */
package com.zenvaza.catalog.ui.fragment.comic

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class ComicHomeRowNativeDelegate(model: AdsViewModel?, pageId: String) : NativeAdStateDelegate(model, pageId)
