/*
 * Switches teen mode. The SP flag "TEENAGER" decides whether the page starts by setting a password
 * or asking for it. Setting takes two equal 4-character entries, kept across taps in firstPwd,
 * then setPwd. Verifying sends the entry with the user's phone. Either success reaches switchMode
 * through the observers. switchMode stores the flag and restarts the task on the matching home
 * screen.
 */
package com.zenvaza.catalog.ui.activity.mine

import android.content.Intent
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.SpUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.databinding.ActivityTeenagerBinding
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.TeenagerMainActivity
import com.zenvaza.catalog.viewmodel.mine.TeenagerViewModel

/**
 * Teen mode on and off. Off: a 4-digit password is entered twice and set, then the mode turns on.
 * On: the password turns it off. The mode is kept in SP "TEENAGER", which the splash reads.
 */
class TeenagerActivity : BaseActivity<ActivityTeenagerBinding, TeenagerViewModel>() {
    /**
     * The step the confirm button acts on; it changes only through showStatus.
     */
    private var status = PageStatus.SET_PASSWORD
    /**
     * The first entry, held until the repeat entry is checked against it.
     */
    private var firstPwd = ""

    override fun getViewBinding(): ActivityTeenagerBinding = ActivityTeenagerBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<TeenagerViewModel> = TeenagerViewModel::class.java

    override fun initObserver() {
        viewModel.setPwdResult.observe(this) { if (it) switchMode(true) }
        viewModel.verificationCodeResult.observe(this) {
            if (it) switchMode(false) else ToastUtil.showMessage("密码错误")
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.topView.title.text = "青少年模式"
        // The stored flag decides the start: set means the password is needed to turn the mode
        // off.
        showStatus(if (SpUtil.getBoolean(this, "TEENAGER")) PageStatus.PUT_PASSWORD else PageStatus.SET_PASSWORD)
        binding.confirm.setOnClickListener {
            val pwd = binding.pwd.text.toString()
            // Only the length is checked here.
            if (pwd.length != 4) {
                ToastUtil.showMessage("请输入4位数字密码")
                return@setOnClickListener
            }
            when (status) {
                PageStatus.SET_PASSWORD -> {
                    firstPwd = pwd
                    showStatus(PageStatus.REPEAT_PASSWORD)
                }
                // A mismatch sends the user back to the first entry, and the field is cleared.
                PageStatus.REPEAT_PASSWORD -> if (pwd == firstPwd) {
                    viewModel.setPwd(PageStatus.SET_PASSWORD.value.toString(), pwd)
                } else {
                    ToastUtil.showMessage("两次输入的密码不一致")
                    showStatus(PageStatus.SET_PASSWORD)
                }
                else -> viewModel.verificationCode(App.instance.userInfo.phone ?: "", pwd)
            }
        }
    }

    private fun showStatus(pageStatus: PageStatus) {
        status = pageStatus
        // The field is cleared on every step change, so no earlier entry carries over.
        binding.pwd.setText("")
        binding.tip.text = when (pageStatus) {
            PageStatus.SET_PASSWORD -> "设置密码，开启青少年模式"
            PageStatus.REPEAT_PASSWORD -> "请再次输入密码"
            else -> "输入密码，关闭青少年模式"
        }
    }

    /** Stores the mode and restarts the app's task on the home screen of that mode. */
    private fun switchMode(on: Boolean) {
        // Written before the restart, so the flag is already stored when the new task starts.
        SpUtil.putBoolean(this, "TEENAGER", on)
        val target = if (on) TeenagerMainActivity::class.java else MainActivity::class.java
        // CLEAR_TASK removes every existing activity in the task, so back cannot return to the
        // other mode.
        startActivity(Intent(this, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
