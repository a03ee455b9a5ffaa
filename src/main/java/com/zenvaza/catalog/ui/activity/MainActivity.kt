/*
 * Hosts the app's nine bottom-bar tabs and the ads and dialogs around them. Tab fragments live in
 * one map keyed by bottom-bar item id: selectTab hides the current fragment and shows or adds the
 * chosen one, and changeTab adds interstitial logic for user taps. initData wires the tabs, opens
 * the comic tab, starts KeepAliveService, asks the view model for system info and a version
 * update, and shows a native ad plus either an interstitial or the coupon. The view model answers
 * through the observers set in initObserver. A back press leaves at once for VIP users and
 * otherwise opens the ads dialog.
 */
package com.zenvaza.catalog.ui.activity

import android.content.Intent
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cssy.h5sdk.SdkFragment
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdIdGenerator
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.IntersTimer
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.SpUtil
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.databinding.ActivityMainBinding
import com.zenvaza.catalog.dialog.h5.SimpleImageDialog
import com.zenvaza.catalog.service.KeepAliveService
import com.zenvaza.catalog.ui.dialog.AdsDialog
import com.zenvaza.catalog.ui.dialog.UpdataDialog
import com.zenvaza.catalog.ui.dialog.new_dialog.XsflDialog
import com.zenvaza.catalog.ui.fragment.ai.PartnerFragment
import com.zenvaza.catalog.ui.fragment.bookshelf.BookFragment
import com.zenvaza.catalog.ui.fragment.comic.ComicFragment
import com.zenvaza.catalog.ui.fragment.mine.MineFragment
import com.zenvaza.catalog.ui.fragment.novel.NovelFragment
import com.zenvaza.catalog.ui.fragment.picture.GameFragment
import com.zenvaza.catalog.ui.fragment.video.VideoFragment
import com.zenvaza.catalog.ui.fragment.vip.VipFragment
import com.zenvaza.catalog.viewmodel.MainViewModel
import com.zenvaza.catalog.viewmodel.system.SystemViewModel
import org.json.JSONObject

/** The tab host. Each tab's fragment is added the first time it is picked, then shown and hidden. */
class MainActivity : BaseActivity<ActivityMainBinding, MainViewModel>() {

    companion object {
        /** Set before starting this screen: the next resume opens the VIP tab. */
        var goVip = false

        /** Set by the pre-ad page and the comic search with goVip; nothing reads them yet. */
        var splashGoVip = false
        var onlyAliPay = false

        /**
         * This label is handed to both coupon delegates in showCoupon.
         */
        private const val COUPON = "coupon"
    }

    private val TAG = "MainActivity"
    /**
     * The same App-wide ads view model is handed to every ad delegate on this screen.
     */
    val adsViewModel by lazy { App.adsViewModel }
    var adsDialog: AdsDialog? = null
    /**
     * Made once per activity instance and reused for every back-press reward ad from
     * showAdsDialog.
     */
    private val adGroupId = AdIdGenerator.generateIdForAdGroupId()
    private val systemViewModel by lazy { ViewModelProvider(this)[SystemViewModel::class.java] }
    /**
     * 0 matches no tab key, so the first selectTab hides nothing and getCurrentFragment returns
     * null until then.
     */
    private var currentId = 0
    /**
     * Every child of the bottom bar becomes a tab. Each child's id must be a key of fragments,
     * because selectTab looks it up with getValue, which throws NoSuchElementException for a
     * missing key.
     */
    private val tabs by lazy { (0 until binding.bottomBar.childCount).map { binding.bottomBar.getChildAt(it) } }

    /** The tab fragments, keyed by the id of their bottom-bar item. */
    val fragments: Map<Int, Fragment> by lazy {
        // A fragment the fragment manager already holds under the id-as-string tag used by
        // selectTab, as after a restore, replaces the fresh instance, so no second copy is added.
        // The earn fragment, new or restored, gets h5Host. Because this map is lazy, h5Host is
        // already set when the map is first built, even though it is declared further down.
        mapOf(
            R.id.navigation_comic to ComicFragment(),
            R.id.navigation_novel to NovelFragment(),
            R.id.navigation_video to VideoFragment(),
            R.id.navigation_picture to GameFragment(),
            R.id.navigation_bookshelf to BookFragment(),
            R.id.navigation_ai to PartnerFragment(),
            R.id.navigation_vip to VipFragment(),
            R.id.navigation_earn to SdkFragment(),
            R.id.navigation_mine to MineFragment(),
        ).mapValues { (id, fragment) -> supportFragmentManager.findFragmentByTag("$id") ?: fragment }
            .also { (it[R.id.navigation_earn] as SdkFragment).host = h5Host }
    }

    override fun getViewBinding(): ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<MainViewModel> = MainViewModel::class.java

    fun getCurrentFragment(): Fragment? = fragments[currentId]

    override fun initObserver() {
        super.initObserver()
        // The observer is given the IntersTimer start, and onDestroy cancels that timer.
        viewModel.systemInfoResult.observe(this, MainActivityObserver { IntersTimer.start() })
        // Without system info the app cannot run: the error page takes over.
        viewModel.errorState.observe(this) {
            LogUtil.e(TAG, "system info failed: $it")
            startActivity(Intent(this, ErrorActivity::class.java))
            finish()
        }
        viewModel.versionUpdateResult.observe(this) { result ->
            // An empty answer means the app is up to date.
            if (result.version.isNullOrEmpty()) return@observe
            val dialog = UpdataDialog(this, result)
            dialog.setUpdataClickListener(UpdateDialogListener(result, this, dialog))
            dialog.show()
        }
    }

    override fun initData() {
        super.initData()
        // Taps go through changeTab, so repeat taps on the open tab are ignored and the ad logic
        // runs. The comic tab then opens through selectTab directly, with no interstitial.
        tabs.forEach { tab -> tab.setOnClickListener { changeTab(tab.id) } }
        selectTab(R.id.navigation_comic)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // VIP users quit straight away; others get the ads dialog, which is also given leave
            // for its second callback.
            override fun handleOnBackPressed() = if (App.isVip()) leave() else showAdsDialog()
        })
        KeepAliveService.start(this)
        // Both requests answer through the observers set in initObserver. An error state replaces
        // this screen with ErrorActivity, and an offered version opens UpdataDialog.
        viewModel.loadingInitialSystemInfo()
        viewModel.versionUpdate()
        AdShowManager.showNativeAd(this, binding.nativeAdView, InitDataShowNativeAdDelegate(adsViewModel), App.isVip())
        // The coupon follows the night interstitial, or comes at once where that is off.
        if (AppDataManager.shouldShowSpecialIntersAd(target = "night_comic", vipRemoveAd = App.isVip())) {
            AdShowManager.showIntersAd(this, InitDataCloseAdDelegate(this, adsViewModel), App.isVip())
        } else {
            showCoupon()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before switching, so it acts once. Switching through selectTab here
        // shows no interstitial, unlike a user tap.
        if (goVip) {
            goVip = false
            selectTab(R.id.navigation_vip)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes what this screen started: the timer handed to the system-info observer and the
        // KeepAliveService from initData.
        IntersTimer.cancel()
        KeepAliveService.stop(this)
    }

    /** A tab picked by the user: the tab-change interstitial, else the timed page interstitial. */
    private fun changeTab(id: Int) {
        // Tapping the open tab neither reselects it nor shows an ad.
        if (id == currentId) return
        selectTab(id)
        if (AppDataManager.shouldShowSpecialIntersAd(target = "navigation_changed", vipRemoveAd = App.isVip())) {
            AdShowManager.showIntersAd(this, NavigationChangedAdDelegate(adsViewModel), App.isVip())
        } else {
            IntersTimer.showAd()
        }
    }

    fun selectTab(id: Int) {
        // Hides the old tab and shows or adds the new one in one transaction. commitNow applies it
        // at once, so isAdded is already right for the next call. Adding tags the fragment with
        // its id as a string, the tag the fragments map looks for after a restore.
        val transaction = supportFragmentManager.beginTransaction()
        fragments[currentId]?.let { transaction.hide(it) }
        val fragment = fragments.getValue(id)
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.fragment_container, fragment, "$id")
        transaction.commitNow()
        currentId = id
        tabs.forEach { it.isSelected = it.id == id }
    }

    /** The new-user gift, shown once; KEY_COUPON_SHOW then sends later starts past the gender page. */
    fun showCoupon() {
        // The flag is stored before the dialog opens, so closing the dialog without watching the
        // ad still counts as shown.
        if (isFinishing || SpUtil.getBoolean(this, "KEY_COUPON_SHOW")) return
        SpUtil.putBoolean(this, "KEY_COUPON_SHOW", true)
        XsflDialog(this, object : XsflDialog.IClickListener {
            override fun onClick() {
                // Accepting the gift plays a reward ad. COUPON labels both this ad and the
                // dialog's native ad.
                AdShowManager.showRewardAd(this@MainActivity, RewardedVideoCouponDelegate(adsViewModel, COUPON), App.isVip())
            }

            override fun onClose() {}

            override fun onShow(container: ViewGroup) {
                AdShowManager.showNativeAd(this@MainActivity, container, CouponShowNativeDelegate(adsViewModel, COUPON), App.isVip())
            }
        }).show()
    }

    /** One ad of the free-VIP chain; [completedCount] of [total] are done. */
    fun showFreeVipRewardAd(completedCount: Int, total: Int) {
        AdShowManager.showRewardAd(this, FreeVipRewardDelegate(completedCount, total, this, adsViewModel), App.isVip())
    }

    private fun showAdsDialog() {
        // The dialog is built once and reused on later back presses. Its callback gets an Int, and
        // the reward delegate gets one more, so 2 becomes 3. Every such ad carries the same
        // adGroupId.
        val dialog = adsDialog ?: AdsDialog(this, { looked ->
            AdShowManager.showRewardAd(
                this,
                RewardSureDelegate(adGroupId, looked + 1, this, adsViewModel, AdTrigger.OUT_REWARDED.value, loadingDialog),
                App.isVip()
            )
        }, ::leave).also { adsDialog = it }
        dialog.show()
    }

    private fun leave() {
        // Shared by the VIP back-press path and the ads dialog's second callback.
        systemViewModel.closeApp()
        finish()
    }

    /** What the earn tab's H5 page asks for. */
    private val h5Host = object : SdkFragment.Host {
        // Each reward request from the page plays a reward ad. Its delegate gets the placement,
        // activity type, payload and loading dialog.
        override fun showReward(placement: String, activityType: String, payload: JSONObject) {
            AdShowManager.showRewardAd(
                this@MainActivity,
                RewardToH5Delegate(placement, activityType, this@MainActivity, payload, adsViewModel, loadingDialog),
                App.isVip()
            )
        }

        override fun showDialog(type: String, payload: JSONObject) {
            // This is the earn fragment from the map, the one this host was set on. It receives
            // the dialog's events.
            val sdk = fragments[R.id.navigation_earn] as SdkFragment
            // Only these seven type names open a dialog; any other name returns before anything is
            // shown.
            val dialogType = when (type) {
                "HasMissSign" -> SimpleImageDialog.Type.HasMissSign
                "SignMissSign" -> SimpleImageDialog.Type.SignMissSign
                "SignMissSignComplete" -> SimpleImageDialog.Type.SignMissSignComplete
                "Error" -> SimpleImageDialog.Type.Error
                "TodayTaskComplete" -> SimpleImageDialog.Type.TodayTaskComplete
                "TaskGuide" -> SimpleImageDialog.Type.TaskGuide
                "TaskWanLiu" -> SimpleImageDialog.Type.TaskWanLiu
                else -> return
            }
            // Click and close send the page's own payload back under home.dialog.click or
            // home.dialog.close. The dialog's feed container gets a native ad labelled dialog.
            SimpleImageDialog(dialogType, this@MainActivity).apply {
                setListener(object : SimpleImageDialog.IClickListener {
                    override fun onClick() = sdk.emitToH5("home.dialog.click", payload)

                    override fun onClose() = sdk.emitToH5("home.dialog.close", payload)

                    override fun onShow(feedContainer: ViewGroup) {
                        AdShowManager.showNativeAd(
                            this@MainActivity, feedContainer, SimpleDialogShowNativeDelegate(adsViewModel, "dialog"), App.isVip()
                        )
                    }
                })
            }.show()
        }
    }
}
