/*
 * Handles the second night-comic dialog. A click raises MainActivity.goVip and starts
 * MainActivity, while close and show hand an interstitial and a native ad to AdShowManager under
 * page id night_dialog2.
 */
package com.zenvaza.catalog.ui.fragment.comic

import android.content.Intent
import android.view.ViewGroup
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.dialog.new_dialog.NightComicVipDialog

/**
 * 深夜漫画弹窗2点击回调
 */
class NightComicVipClickListener(private val fragment: ComicLabelFragment) : NightComicVipDialog.IClickListener {
    override fun onClick() {
        // Set before the start call so the flag is already true when MainActivity is launched.
        MainActivity.goVip = true
        // Skipped without an attached activity, though goVip stays set.
        fragment.activity?.let { it.startActivity(Intent(it, MainActivity::class.java)) }
    }

    override fun onClose() {
        AdShowManager.showIntersAd(fragment.requireActivity(), NightComicVipIntersDelegate(fragment.adsViewModel),
                App.isVip())
    }

    override fun onShow(feedContainer: ViewGroup?) {
        feedContainer?.let {
            AdShowManager.showNativeAd(fragment.requireActivity(), it, NightComicVipNativeDelegate(fragment.adsViewModel),
                    App.isComicVip())
        }
    }
}
