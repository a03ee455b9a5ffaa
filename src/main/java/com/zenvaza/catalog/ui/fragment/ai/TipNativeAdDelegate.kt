package com.zenvaza.catalog.ui.fragment.ai

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * 广告提示弹窗原生广告的状态委托。
 */
class TipNativeAdDelegate(model: AdsViewModel) :
    NativeAdStateDelegate(model, "free_vip")
