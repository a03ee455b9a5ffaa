/*
 * Handles the callbacks of the first-read VIP dialog on the comic details page. Closing the dialog
 * and clicking it each log one behavior event, tagged with the comic name, or with an empty name
 * if no details are loaded. When the dialog shows, its feed container is filled with a global
 * native ad at the VIP dialog's native position, and the user's current VIP state is passed along.
 */
package com.zenvaza.catalog.ui.activity.comic

import android.view.ViewGroup

import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.ui.dialog.AfterIntersVipDialog

class ComicDetailsActivityFirstReadVipListener(private val activity: ComicDetailsActivity) : AfterIntersVipDialog.IClickListener {
    override fun onClose() {
        activity.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_FIRST_READ_VIP_DIALOG_CLOSE.value,
            "other",
            "userInto",
            "优惠弹窗页",
            "ad-首次进入优惠弹窗关闭",
            "",
            activity.comicDetailsData?.comicInfo?.name ?: "",
            "详情页",
            ""
        )
    }

    override fun onClick() {
        activity.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_FIRST_READ_VIP_DIALOG_CLICK.value,
            "other",
            "userInto",
            "广告页",
            "ad-广告",
            "",
            activity.comicDetailsData?.comicInfo?.name ?: "",
            "详情页",
            ""
        )
    }

    override fun onShow(feedAdsView: ViewGroup?) {
        // If the dialog gives no container, no native ad is requested.
        feedAdsView?.let {
            AdShowManager.showGlobalNativeAd(
                activity,
                it,
                ComicDetailsActivityFirstReadNativeDelegate(
                    activity.adsViewModel,
                    AdTrigger.DIALOG_VIP_NATIVE.value
                ),
                activity.currentVip
            )
        }
    }
}
