/*
 * Native ad state delegate fixed to page id night_dialog2, used for the VIP dialog's feed
 * container.
 */
package com.zenvaza.catalog.ui.fragment.comic

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class NightComicVipNativeDelegate(model: AdsViewModel?) : NativeAdStateDelegate(model, "night_dialog2")
