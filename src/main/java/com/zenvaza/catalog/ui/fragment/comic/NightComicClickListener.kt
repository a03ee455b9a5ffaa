/*
 * Handles the night-comic reservation dialog. A click records a CLICK_NIGHT_RESERVE behavior
 * through the fragment's view model, then asks the fragment to play its reward ad. Close and show
 * hand an interstitial and a native ad to AdShowManager under page id night_comic.
 */
package com.zenvaza.catalog.ui.fragment.comic

import android.view.ViewGroup
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.ui.dialog.new_dialog.NightComicNewDialog

/**
 * 深夜漫画预约弹窗点击回调
 */
class NightComicClickListener(private val fragment: ComicLabelFragment) : NightComicNewDialog.IClickListener {
    override fun onClick() {
        // 保存预约行为数据
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.CLICK_NIGHT_RESERVE.value, "other", "userClick",
            "首页", "深夜预约-点击预约", "漫画作品-首页-深夜预约", "",
            "首页", ""
        )
        // Runs after the behavior call, so the reservation is recorded whether or not an ad
        // follows.
        fragment.showNightComicRewardAd()
    }

    /**
     * requireActivity throws if the fragment is already detached.
     */
    override fun onClose() {
        AdShowManager.showIntersAd(fragment.requireActivity(), NightComicIntersDelegate(fragment.adsViewModel),
                App.isVip())
    }

    /**
     * Nothing is requested when the dialog passes a null container.
     */
    override fun onShow(feedContainer: ViewGroup?) {
        feedContainer?.let {
            AdShowManager.showNativeAd(fragment.requireActivity(), it, NightComicNativeDelegate(fragment.adsViewModel),
                    App.isComicVip())
        }
    }
}
