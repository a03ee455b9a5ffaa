/*
 * Lets the user edit a nickname. initData reads the "gender" and "name" extras, fills the field
 * with a non-empty name and enables the button only while the trimmed text is not blank.
 * Submitting sends the trimmed name and the unchanged gender to NameViewModel.updateUserInfo. Any
 * updateUserInfoResult emission returns RESULT_OK to the caller and closes the screen.
 */
package com.zenvaza.catalog.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.databinding.ActivityNameBinding
import com.zenvaza.catalog.viewmodel.mine.NameViewModel

class NameActivity : BaseActivity<ActivityNameBinding, NameViewModel>() {

    private var gender: String? = null
    private var mName: String? = null

    private val TAG = "NameActivity"
    override fun getViewBinding(): ActivityNameBinding {
        return ActivityNameBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<NameViewModel> {
        return NameViewModel::class.java
    }

    override fun initObserver() {
        // The emitted value is only logged; any emission counts as success.
        viewModel.updateUserInfoResult.observe(this) {
            LogUtil.d(TAG, "updateUserInfoResult: ${it}")
            val i = Intent()
            i.putExtra("key", "value")
            // The fixed extra is what the caller receives, not the new name.
            setResult(Activity.RESULT_OK, i)
            finish()
        }
    }

    override fun initData() {
        // Gender is not shown on this screen; it is kept only so updateUserInfo receives both
        // fields.
        gender = intent.getStringExtra("gender")
        mName = intent.getStringExtra("name")
        // A null or empty name leaves the field as the layout defines it.
        if (mName != null && mName != "") {
            binding.name.setText(mName)
        }
        binding.topView.title.text = "修改昵称"
        binding.topView.back.setOnClickListener { finish() }


        binding.name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A field that is empty once trimmed, as on submit, disables the button, so no
                // empty name is sent.
                if (s.trim { it <= ' ' }.length == 0) {
                    binding.button.isEnabled = false
                } else {
                    binding.button.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        binding.button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Trimming drops spaces and control characters at both ends, so "  Ann\n" is sent
                // as "Ann"; a missing gender is sent as "".
                viewModel.updateUserInfo(binding.name.text.toString().trim { it <= ' ' }, gender ?: "")

            }
        })
    }

}
