/*
 * Settings screen with a clear-cache entry and an unbind-phone entry, plus a banner and an
 * interstitial ad requested when the page opens. Clearing goes through a confirmation dialog, then
 * a loading dialog, then a background thread for the Glide disk cache, and ends back on the main
 * thread.
 */
package com.zenvaza.catalog.ui.activity.mine

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.BannerAdStateDelegate
import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.common.utils.mainHandler
import com.zenvaza.catalog.databinding.ActivitySettingBinding
import com.zenvaza.catalog.dialog.TipDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.mine.SettingViewModel

class SettingActivity : BaseActivity<ActivitySettingBinding, SettingViewModel>(), View.OnClickListener {
    // 应用级共享的广告 ViewModel
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding(): ActivitySettingBinding {
        return ActivitySettingBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<SettingViewModel> {
        return SettingViewModel::class.java
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()

        binding.title.text = "我的设置"
        binding.cleanCache.setOnClickListener {
            showDialog()
        }
        binding.unbindPhone.setOnClickListener {
            // TextUtils.isEmpty is true for both null and empty phone values, so either case only
            // shows a toast.
            if (TextUtils.isEmpty(App.instance.userInfo.phone)) {
                ToastUtil.showMessage("您还未绑定手机")
            } else {
                startActivity(Intent(this, UnbindPhoneActivity::class.java))
            }
        }

        // 广告调用
        AdShowManager.showBannerAd(this, binding.bannerAdView, object : BannerAdStateDelegate(adsViewModel, AdTrigger.SETTING_BOTTOM.value) {}, App.isVip())
        AdShowManager.showIntersAd(this, object : IntersAdStateDelegate(adsViewModel, "setting_inters") {}, App.isVip())
    }

    override fun onClick(v: View?) {
    }

    fun showDialog() {
        val clearCacheDialog = TipDialog(this, "提示", "是否清理缓存")
        clearCacheDialog.setTipListener(object : TipDialog.TipListener {
            override fun sure() {
                loadingDialog.show()
                // Glide requires clearDiskCache to run off the main thread, so it runs on a new
                // thread.
                Thread(Runnable {
                    Glide.get(this@SettingActivity).clearDiskCache()
                    // Dismissing the dialog and showing the toast must happen on the main thread;
                    // the zero delay just queues this after the clear finishes.
                    mainHandler.postDelayed(Runnable {
                        loadingDialog.dismiss()
                        ToastUtil.showMessage("清理完成")
                    }, 0)
                }).start()
            }

            override fun close() {
            }
        })
        clearCacheDialog.show()
    }
}
