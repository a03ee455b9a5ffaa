/*
 * Loads the images of one picture set by its mid and stacks one inflated item per image URL in the
 * images container, under a title taken from the "name" extra.
 */
package com.zenvaza.catalog.ui.activity.picture

import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.databinding.ActivityPictureDetailsBinding
import com.zenvaza.catalog.databinding.ItemPictureBinding
import com.zenvaza.catalog.viewmodel.picture.PictureDetailsViewModel

/** The images of one picture set (extras "mid", "name"), one under the other, each numbered. */
class PictureDetailsActivity : BaseActivity<ActivityPictureDetailsBinding, PictureDetailsViewModel>() {

    override fun getViewBinding(): ActivityPictureDetailsBinding = ActivityPictureDetailsBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<PictureDetailsViewModel> = PictureDetailsViewModel::class.java

    override fun initObserver() {
        viewModel.pictureDetailsListResult.observe(this) { data ->
            val urls = data?.list.orEmpty()
            // Cleared first so a repeated result replaces the items instead of appending them; a
            // null result or null list leaves the container empty.
            binding.images.removeAllViews()
            urls.forEachIndexed { index, url ->
                val item = ItemPictureBinding.inflate(layoutInflater, binding.images, true)
                // Numbering is one-based over the total: three URLs give "1/3", "2/3" and "3/3".
                item.name.text = "${index + 1}/${urls.size}"
                GlideUtil.loadImage(this, url, item.cover)
            }
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        binding.topView.title.text = intent.getStringExtra("name")
        // A missing mid is sent as an empty string.
        viewModel.youliaoCoimgImages(intent.getStringExtra("mid") ?: "")
    }
}
