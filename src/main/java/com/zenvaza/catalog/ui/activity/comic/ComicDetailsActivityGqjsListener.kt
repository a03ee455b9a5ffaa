/*
 * Callbacks for the Gqjs dialog. A click starts the activity's Gqjs rewarded ad with argument 0,
 * and closing does nothing. Showing the dialog loads a "gqjs" native ad into its feed container,
 * if one is given.
 */
package com.zenvaza.catalog.ui.activity.comic

import android.view.ViewGroup

import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ui.dialog.new_dialog.GqjsDialog

class ComicDetailsActivityGqjsListener(private val activity: ComicDetailsActivity) : GqjsDialog.IClickListener {
    override fun onClick() {
        //看广告
        activity.showGqjsRewardAd(0)
    }

    override fun onClose() {
    }

    override fun onShow(feedAdsView: ViewGroup?) {
        feedAdsView?.let {
            AdShowManager.showNativeAd(
                activity,
                it,
                ComicDetailsActivityGqjsNativeDelegate(activity.adsViewModel),
                activity.currentVip
            )
        }
    }

}
