/*
 * Native ad state delegate fixed to page id night_dialog1, used for the claim dialog's feed
 * container.
 */
package com.zenvaza.catalog.ui.fragment.comic

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class NightComicClaimNativeDelegate(model: AdsViewModel?) : NativeAdStateDelegate(model, "night_dialog1")
