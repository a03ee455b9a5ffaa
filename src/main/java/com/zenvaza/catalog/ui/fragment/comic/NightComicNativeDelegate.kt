/*
 * Native ad state delegate fixed to page id night_comic, used for the reservation dialog's feed
 * container.
 */
package com.zenvaza.catalog.ui.fragment.comic

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class NightComicNativeDelegate(model: AdsViewModel?) : NativeAdStateDelegate(model, "night_comic")
