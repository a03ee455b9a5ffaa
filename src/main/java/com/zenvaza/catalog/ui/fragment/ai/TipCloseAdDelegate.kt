package com.zenvaza.catalog.ui.fragment.ai

import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * 广告提示弹窗关闭按钮点击后的插屏广告处理器。
 */
class TipCloseAdDelegate(model: AdsViewModel) :
    IntersAdStateDelegate(model, "dialog")
