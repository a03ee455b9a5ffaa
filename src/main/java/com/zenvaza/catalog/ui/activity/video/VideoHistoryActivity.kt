package com.zenvaza.catalog.ui.activity.video

/** The dramas the user opened, latest first. */
class VideoHistoryActivity : VideoCollectActivity() {
    override val pageTitle = "观看历史"

    override fun load() = viewModel.videoHistory()
}
