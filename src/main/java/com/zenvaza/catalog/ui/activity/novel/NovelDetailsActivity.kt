/*
 * Shows one novel's details and lets the user favourite it and pick a chapter from a catalogue
 * dialog. initData reads the id and asks the view model for details. The details observer fills
 * the views and keeps the data in detailsData, which the catalogue dialog is built from, so
 * tapping the catalogue button before details arrive does nothing. The favourite button sends the
 * same id, and both the details result and the favourite result set the button label through
 * setCollect. Choosing a chapter closes the dialog and writes the chapter's name into the reading
 * line.
 */
package com.zenvaza.catalog.ui.activity.novel

import android.view.View
import android.widget.FrameLayout
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.BannerAdStateDelegate
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.NovelDetailsData
import com.zenvaza.catalog.databinding.ActivityNovelDetailsBinding
import com.zenvaza.catalog.ui.dialog.novel.NovelCatalogueDialog
import com.zenvaza.catalog.viewmodel.novel.NovelDetailsViewModel

/** A novel (extra "id"): its info, favourite button and catalogue dialog. */
class NovelDetailsActivity : BaseActivity<ActivityNovelDetailsBinding, NovelDetailsViewModel>() {
    private val TAG = "NovelDetailsActivity"
    private val adsViewModel by lazy { App.adsViewModel }
    private var id = ""
    /**
     * Null until the first details result; showCatalogue builds its dialog from it.
     */
    private var detailsData: NovelDetailsData? = null

    override fun getViewBinding(): ActivityNovelDetailsBinding {
        return ActivityNovelDetailsBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<NovelDetailsViewModel> {
        return NovelDetailsViewModel::class.java
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.detailsResult.observe(this) { data ->
            LogUtil.d(TAG, "detailsResult: $data")
            detailsData = data
            binding.topBar.title.text = data.name
            binding.name.text = data.name
            binding.className.text = data.className
            binding.content.text = data.content
            GlideUtil.loadImage(this, data.picH, binding.cover)
            // The label starts from the details' favorite flag; later taps update it through
            // addFavoriteResult.
            setCollect(data.favorite)
        }
        viewModel.addFavoriteResult.observe(this) { setCollect(it) }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        super.initData()
        // A missing extra leaves the id empty, and the details request is still sent with it.
        id = intent.getStringExtra("id") ?: ""
        viewModel.bookDetails(id)
    }

    override fun initClick() {
        super.initClick()
        binding.collect.setOnClickListener { viewModel.bookAddFavorite(id) }
        binding.catalogue.setOnClickListener { showCatalogue() }
    }

    private fun showCatalogue() {
        val data = detailsData ?: return
        val dialog = NovelCatalogueDialog(this, data)
        dialog.itemClickListener = object : NovelCatalogueDialog.OnItemClickListener {
            override fun showAds(frameLayout: FrameLayout?) {
                // Without a container no banner is requested.
                frameLayout ?: return
                AdShowManager.showBannerAd(
                    this@NovelDetailsActivity,
                    frameLayout,
                    object : BannerAdStateDelegate(adsViewModel, AdTrigger.NOVEL_BOTTOM.value) {},
                    App.isNovelVip()
                )
            }

            override fun onItemClick(view: View?, position: Int, dataBean: NovelDetailsData?) {
                dialog.dismiss()
                // dataBean comes from the dialog, so position indexes the chapter list as the
                // dialog holds it.
                read(dataBean, position)
            }
        }
        dialog.show()
    }

    /** Shows the chapter at [position] of the current chapter order as the one being read. */
    private fun read(data: NovelDetailsData?, position: Int) {
        // getOrNull makes an out-of-range position or a missing chapter list leave the reading
        // line unchanged; with three chapters, position 2 shows the third.
        val chapter = data?.bookChapter?.getOrNull(position) ?: return
        binding.reading.text = "正在阅读：${chapter.name}"
    }

    private fun setCollect(favorite: Boolean) {
        binding.collect.text = if (favorite) "已收藏" else "加入收藏"
    }
}
