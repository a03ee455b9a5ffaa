/*
 * Native ad state fixed to the "gqjs" position, with no other behavior.
 */
package com.zenvaza.catalog.ui.activity.comic

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class ComicDetailsActivityGqjsNativeDelegate(model: AdsViewModel) :
    NativeAdStateDelegate(model, "gqjs")
