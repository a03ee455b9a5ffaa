/*
 * Shows an error screen that asks the view model to load system info. Its button copies the
 * support QQ number from AppDataManager.systemInfoData to the clipboard, and going back exits the
 * whole process.
 */
package com.zenvaza.catalog.ui.activity

import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.ClipboardUtils
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.databinding.ActivityErrorBinding
import com.zenvaza.catalog.viewmodel.ErrorViewModel

class ErrorActivity : BaseActivity<ActivityErrorBinding, ErrorViewModel>() {

    override fun getViewBinding(): ActivityErrorBinding {
        return ActivityErrorBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ErrorViewModel> {
        return ErrorViewModel::class.java
    }

    override fun initObserver() {
        viewModel.systemInfoResult.observe(this){
        }
    }

    override fun initData() {
        binding.button.setOnClickListener {
            // This is null until systemInfoData holds a system entry, and it is passed to clip
            // unchanged.
            val qq = AppDataManager.systemInfoData?.system?.qq
            ClipboardUtils.clip(this, qq, "客服QQ")
        }
        viewModel.loadingInitialSystemInfo()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The process exits after the default back handling, so no earlier screen is shown again.
        System.exit(0)
    }
}
