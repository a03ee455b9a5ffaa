/*
 * Subclasses NativeAdStateDelegate with the fixed string "back" and overrides nothing.
 */
package com.zenvaza.catalog.ui.activity.comic

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class BackDialogAdDelegate(model: AdsViewModel) : NativeAdStateDelegate(model, "back")
