package com.zenvaza.catalog.ui.fragment.ai

import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * sdk弹窗关闭按钮的插屏广告处理器。
 */
class SdkCloseAdDelegate(model: AdsViewModel) :
    IntersAdStateDelegate(model, "dialog")
