/*
 * Shows the bound phone from App's user info and asks the view model to unbind it. Success arrives
 * on userInfoResult, which shows a toast and closes the page, and errors come back as toasts.
 */
package com.zenvaza.catalog.ui.activity.mine

import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.databinding.ActivityUnbindPhoneBinding
import com.zenvaza.catalog.viewmodel.mine.UnbindPhoneViewModel

/** Shows the bound phone and unbinds it. */
class UnbindPhoneActivity : BaseActivity<ActivityUnbindPhoneBinding, UnbindPhoneViewModel>() {

    override fun getViewBinding(): ActivityUnbindPhoneBinding = ActivityUnbindPhoneBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<UnbindPhoneViewModel> = UnbindPhoneViewModel::class.java

    override fun initObserver() {
        // Any value here is taken as success; the payload is not read.
        viewModel.userInfoResult.observe(this) {
            ToastUtil.showMessage("解绑成功")
            finish()
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.title.text = "解绑手机"
        // A missing phone shows an empty number.
        binding.phone.text = "当前绑定：${App.instance.userInfo.phone ?: ""}"
        binding.btnUnbind.setOnClickListener { viewModel.unbindPhone() }
    }
}
