/*
 * Serves the first night-comic claim dialog by handing ads to AdShowManager. A click plays a
 * reward ad, closing plays an interstitial, and showing fills the dialog's feed container with a
 * native ad. All three use page id night_dialog1.
 */
package com.zenvaza.catalog.ui.fragment.comic

import android.view.ViewGroup
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ui.dialog.new_dialog.NightComicClaimDialog

/**
 * 深夜漫画弹窗1点击回调
 */
class NightComicClaimClickListener(private val fragment: ComicLabelFragment) : NightComicClaimDialog.IClickListener {
    /**
     * Does nothing when the fragment has no activity. The reward delegate decides what follows
     * once the ad closes.
     */
    override fun onClick() {
        // 展示激励广告，关闭后处理奖励
        fragment.activity?.let {
            AdShowManager.showRewardAd(it, NightComicClaimRewardDelegate(fragment, fragment.adsViewModel), App.isVip())
        }
    }

    /**
     * Unlike onClick, requireActivity throws here if the fragment is detached.
     */
    override fun onClose() {
        AdShowManager.showIntersAd(fragment.requireActivity(), NightComicClaimIntersDelegate(fragment.adsViewModel),
                App.isVip())
    }

    /**
     * A null container means no native ad is requested.
     */
    override fun onShow(feedContainer: ViewGroup?) {
        feedContainer?.let {
            AdShowManager.showNativeAd(fragment.requireActivity(), it, NightComicClaimNativeDelegate(fragment.adsViewModel),
                    App.isComicVip())
        }
    }
}
