package com.zenvaza.catalog.ui.fragment.ai

import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * 取消反馈弹窗后的插屏广告状态委托。
 */
class FeedbackCancelAdDelegate(model: AdsViewModel) :
    IntersAdStateDelegate(model, "dialog")
