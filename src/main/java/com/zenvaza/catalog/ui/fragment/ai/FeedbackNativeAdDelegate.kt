package com.zenvaza.catalog.ui.fragment.ai

import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * 反馈弹窗原生广告状态委托。
 */
class FeedbackNativeAdDelegate(model: AdsViewModel) :
    NativeAdStateDelegate(model, "free_vip")
