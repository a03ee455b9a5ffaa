/*
 * Binds ActivityMineAssetBinding to MineAssetViewModel, and all of its setup is in initData. There
 * it runs the base class setup, applies setupWindowInsetsForTopBar and writes a fixed title.
 */
package com.zenvaza.catalog.ui.activity.mine

import android.view.View
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.databinding.ActivityMineAssetBinding
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.mine.MineAssetViewModel

class MineAssetActivity : BaseActivity<ActivityMineAssetBinding, MineAssetViewModel>(),
    View.OnClickListener {

    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding(): ActivityMineAssetBinding {
        return ActivityMineAssetBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<MineAssetViewModel> {
        return MineAssetViewModel::class.java
    }

    override fun initData() {
        // Base setup runs before the insets and title are applied.
        super.initData()
        setupWindowInsetsForTopBar()
        binding.title.text = "我的资产"
    }

    override fun onClick(v: View?) {

    }
}
