/*
 * Lets the user choose a gender or skip, and sends the choice with the stored nickname to the view
 * model. Picking girl or boy swaps the three images and enables the submit button; skipping
 * submits "未知" at once. Any value on updateUserInfoResult stores the choice on
 * App.instance.userInfo and opens MainActivity. submitBlocked shows its message as a toast, and an
 * Error loading state only hides the loading dialog, so the user stays on this screen to try
 * again.
 */
package com.zenvaza.catalog.ui.activity

import android.content.Intent
import android.util.Log

import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.base.LoadingState
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.databinding.ActivityGenderSelectBinding
import com.zenvaza.catalog.viewmodel.GenderSelectViewModel

class GenderSelectActivity : BaseActivity<ActivityGenderSelectBinding, GenderSelectViewModel>() {

    /**
     * Stays null until girl or boy is tapped, or skip sets "未知". The submit button stays disabled
     * until girl or boy is tapped, so the "" fallback only applies if that rule is bypassed.
     */
    private var gender:String? = null
    private val TAG = "GenderSelectActivity"
    override fun getViewBinding(): ActivityGenderSelectBinding {
        return ActivityGenderSelectBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<GenderSelectViewModel> {
        return GenderSelectViewModel::class.java
    }

    override fun shouldShowGlobalFab(): Boolean = false

    override fun initObserver() {
        super.initObserver()
        // Any emitted value counts as success, whatever its content; it is only logged before
        // toMain runs.
        viewModel.updateUserInfoResult.observe(this){
            Log.d(TAG, "updateUserInfoResult: $it")
            toMain()
        }
        // A blocked submit hides the loading dialog but keeps the current selection, so the user
        // can tap again.
        viewModel.submitBlocked.observe(this){
            Log.d(TAG, "submitBlocked: $it")
            dismissLoadingDialog()
            ToastUtil.showMessage(it)
        }
        viewModel.loadingState.observe(this){
            when(it){
                // Loading and Success do nothing here. The click handlers show the dialog, and
                // toMain hides it.
                LoadingState.Loading -> {

                }
                LoadingState.Success -> {

                }
                LoadingState.Error -> {
                    dismissLoadingDialog()
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        binding.button.isEnabled = false
        // Skipping sends "未知" as the gender, whatever was tapped before, and keeps it locally
        // too. A null nickname is sent as "".
        binding.jump.setOnClickListener {
            gender = "未知"
            showLoadingDialog()
            viewModel.updateUserInfo(App.instance.userInfo.nickname?:"", "未知")
        }
        binding.girl.setOnClickListener {
            gender = "女"
            binding.button.isEnabled = true
            binding.button.setImageResource(R.drawable.select_gender_true)
            binding.girl.setImageResource(R.drawable.select_girl_true)
            binding.boy.setImageResource(R.drawable.select_boy_false)
        }
        binding.boy.setOnClickListener {
            gender = "男"
            binding.button.isEnabled = true
            binding.button.setImageResource(R.drawable.select_gender_true)
            binding.girl.setImageResource(R.drawable.select_girl_false)
            binding.boy.setImageResource(R.drawable.select_boy_true)
        }
        binding.button.setOnClickListener {
            showLoadingDialog()
            viewModel.updateUserInfo(App.instance.userInfo.nickname?:"", gender?:"")
        }
    }

    private fun toMain(){
        //完成所有信息设置  跳转到主界面
        App.instance.userInfo.gender = gender ?: "未知"
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // The dialog is dismissed before finish, so it does not outlive this activity's window.
        dismissLoadingDialog()
        finish()
    }
}
