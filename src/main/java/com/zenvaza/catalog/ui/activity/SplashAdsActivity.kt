/*
 * Runs a start-up screen that hosts a SplashFragment, where the user watches rewarded ads before
 * entering the app. Start-up takes one of two paths, chosen by the "initAllConfigSuccess" intent
 * extra. On the fast path, the fragment is built at once from AppDataManager's cached AdData. On
 * the slow path, the ad SDK is initialised and onResume requests configuration; the config
 * observer in initObserver then builds the fragment and chains token check, login, openApp and
 * user info. The fragment calls back through splashListener, which uses App's VIP and risk flags
 * to pick a rewarded ad, MainActivity or PrivateZoneActivity with "forcePay".
 */
package com.zenvaza.catalog.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.cssky.adadapter.model.AdEcpmInfo
import com.cssky.splash.data.SplashAdData
import com.cssky.splash.fragment.SplashFragment
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdIdGenerator
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.Config
import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.common.DeviceIDManager
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.SpUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.common.utils.mainHandler
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.data.model.remote.AdData
import com.zenvaza.catalog.databinding.ActivitySplashAdsBinding
import com.zenvaza.catalog.dialog.TipDialog
import com.zenvaza.catalog.ui.activity.comic.PrivateZoneActivity
import com.zenvaza.catalog.viewmodel.SplashViewModel

class SplashAdsActivity : BaseActivity<ActivitySplashAdsBinding, SplashViewModel>() {
    /**
     * Null until one of the two paths creates it. Every use goes through ?., so calls made before
     * then, such as onResume on the slow path, do nothing.
     */
    var splashFragment: SplashFragment? = null
    private val TAG = "SplashAdsActivity"
    /**
     * Starts as the cached AdData and is replaced by the config result's advertisement, so
     * complete() preloads images from whichever value is current.
     */
    private var adData: AdData? = AppDataManager.getAdData()
    /**
     * Stays "0" unless the config result carries an ad id; handleLogin sends it with the login
     * request.
     */
    private var adId: String? = "0"
    /**
     * Generated once per activity instance and passed to every reward and interstitial delegate,
     * so all ads shown here share one group id.
     */
    val adGroupId = AdIdGenerator.generateIdForAdGroupId()
    /**
     * While this is false, each onResume requests the configuration again. The config observer
     * sets it to true.
     */
    private var initAllConfigSuccess = false
    private lateinit var splashListener: SplashFragment.SplashEventListener
    private val adsViewModel by lazy {
        App.adsViewModel
    }

    /**
     * Created once and reused. Each rewarded-ad close replaces its listener before showing it.
     */
    lateinit var tipDialog: TipDialog
    override fun getViewBinding() = ActivitySplashAdsBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }

    override fun initData() {
        setupWindowInsetsForTopBar()
        tipDialog = TipDialog(
            this@SplashAdsActivity,
            "提示",
            "开通会员后免费查看所有内容，无需再完成广告",
            "去看广告",
            "开通会员"
        )

        // A missing extra defaults to false, which selects the slow path below.
        initAllConfigSuccess = intent.getBooleanExtra("initAllConfigSuccess", false)

        // Assigned before either path attaches it to a fragment. The config observer also attaches
        // it, so it must exist before that result arrives.
        splashListener = object : SplashFragment.SplashEventListener {
            override fun showReward(hasLookAdNum: Int) {
                // Users with none of the three flags are sent to the forced-pay page and this
                // screen finishes. Private-zone VIPs skip the ad and go to main. Users who are
                // isNoRisk or isVip, but not private-zone VIPs, watch an ad.
                if (App.isNoRisk || App.isPrivateZoneVip || App.isVip) {
                    //观看
                    if (App.isPrivateZoneVip) {
                        goMainAndFinish()
                    } else showRewardedVideoAd(hasLookAdNum)
                } else {
                    startActivity(Intent(this@SplashAdsActivity, PrivateZoneActivity::class.java).putExtra("forcePay", true))
                    finish()
                }
            }

            override fun showToast(msg: String) {
                ToastUtil.showMessage(msg)
            }

            override fun complete() {
                // FIRST_LOOK_ADS is written only here, so the tip dialog after later ads appears
                // only once the sequence has been completed at least once. The look count
                // increments, for example from 2 to 3.
                SpUtil.putBoolean(this@SplashAdsActivity, "FIRST_LOOK_ADS", true)
                val lookNum = SpUtil.getInt(this@SplashAdsActivity, "KEY_USER_LOOK_COUNT", 0)
                SpUtil.putInt(this@SplashAdsActivity, "KEY_USER_LOOK_COUNT", lookNum + 1)

                //预加载
                adData?.let {
                    GlideUtil.preloadSplashImages(this@SplashAdsActivity,it)

                }
                if (App.isPrivateZoneVip) {
                    goMainAndFinish()
                    return
                }
                // Routing waits for fetchPrivateZoneLayer to call back, which is why
                // routeByPrivateZoneLayer re-checks whether the activity is still alive.
                App.instance.fetchPrivateZoneLayer {
                    routeByPrivateZoneLayer()
                }
            }

            override fun loadImg(img: ImageView, url: String?) {
                GlideUtil.loadSplashImage(this@SplashAdsActivity, url, img)
            }

            override fun setImg(img: ImageView) {
                //不处理图
            }

            override fun loadImg2(img: ImageView, url: String?) {
                GlideUtil.loadImage(this@SplashAdsActivity, url, img)
            }

            override fun jumpUrl() {
                // Uses the same gate as showReward. Only isNoRisk or isVip users who are not
                // private-zone VIPs reach super.jumpUrl and the behavior event.
                if (App.isNoRisk || App.isPrivateZoneVip || App.isVip) {
                } else {
                    startActivity(Intent(this@SplashAdsActivity, PrivateZoneActivity::class.java).putExtra("forcePay", true))
                    finish()
                    return
                }
                if (App.isPrivateZoneVip) {
                    goMainAndFinish()
                    return
                }
                super.jumpUrl()
                viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_FRONT_JUMP_URL.value,
                    "other",
                    "userInto",
                    "广告页",
                    BehaviorTrigger.COMIC_FRONT_JUMP_URL.desc,
                    BehaviorTrigger.COMIC_FRONT_JUMP_URL.desc,
                    "",
                    "启动页", ""
                )
            }
        }
        // Slow path: records the fallback-image event and initialises the ad SDK. No fragment is
        // created here; that happens in the config observer.
        if (!initAllConfigSuccess) {
            viewModel.behaviorAdd(
                BehaviorTrigger.COMIC_HOME_FRONT_SHOW.value,
                "other",
                "userInto",
                "广告页",
                "漫画产品-本地兜底图展示",
                "",
                "网络请求失败",
                "启动页", ""
            )
            App.instance.initADSDK {
                LogUtil.d(TAG, "adSdk init success...")
                // Posting puts preLoad, and its delayed interstitial preload, on the main handler
                // whichever thread the SDK callback runs on.
                mainHandler.post {
                    preLoad()
                }
            }
        } else {
            viewModel.behaviorAdd(
                BehaviorTrigger.COMIC_HOME_FRONT_SHOW.value,
                "other",
                "userInto",
                "广告页",
                "漫画产品-前置图展示",
                "",
                "",
                "启动页", ""
            )

            // Fast path. Fragment defaults apply when adData or a field is null: 3 ads and a 500
            // cooldown. The isMinor flag is true only when the string equals "0", so a null adData
            // gives false.
            preLoad()
            splashFragment = SplashFragment.newInstance(
                SplashAdData(
                    adData?.numberOfAds ?: 3,
                    adData?.imageJson,
                    adData?.progressImageJson,
                    adData?.imageAdCountJson,
                    adData?.titleOfAds,
                    adData?.isMinor == "0",
                    adData?.buttonCooldown ?: 500,
                    adData?.floatingTrafficDownloadUrl,
                    adData?.floatingTrafficIcon,
                    adData?.adultPromptText
                ), false
            )

            splashFragment?.setSplashEventListener(splashListener)
            switchFragment(splashFragment)
        }

        // Recorded on both paths.
        viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_USER_INTRO_PRE_AD_PAGE.value,
            "other",
            "userInto",
            "广告页", "ad-广告", "", "",
            "启动页", ""
        )
    }

    /**
     * Checks run in order: blank token goes to main; private-zone VIP goes to main; "RISK" without
     * isVip records an event and opens the forced-pay page; every other layer, including null,
     * goes to main. For example, token "abc", layer "RISK" and isVip false lead to
     * PrivateZoneActivity.
     */
    private fun routeByPrivateZoneLayer() {
        if (isFinishing || isDestroyed) return
        if (App.token.isBlank()) {
            goMainAndFinish()
            return
        }
        val layer = App.privateZoneLayer
        LogUtil.d(TAG, "routeByPrivateZoneLayer layer: $layer, isNoRisk: ${App.isNoRisk}")
        if (App.isPrivateZoneVip) {
            goMainAndFinish()
            return
        }
        when (layer) {
            "LOW_VALUE", "HIGH_VALUE" -> goMainAndFinish()
            "RISK" -> {
                if (App.isVip) {
                    goMainAndFinish()
                    return
                }
                viewModel.behaviorAdd(
                    BehaviorTrigger.RISK_CONTROL_GUIDE_SHOWN.value, "other", "userInto",
                    "风控引导页", "风控用户进入引导页",
                    "guide_type-vip_charge", "风控引导-默认VIP充值页", "启动页", ""
                )
                startActivity(Intent(this, PrivateZoneActivity::class.java).putExtra("forcePay", true))
                finish()
            }
            else -> goMainAndFinish()
        }
    }

    /**
     * Finishing here keeps Back from returning to this screen.
     */
    private fun goMainAndFinish() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun initObserver() {
        // Marks config as loaded so later onResume calls stop requesting it. It stores the ad
        // config, replaces adData and adId, builds a new SplashFragment and adds it to the layout.
        viewModel.allConfigResult.observe(this) {
            LogUtil.d(TAG, "systemInfoResult: $it")
            initAllConfigSuccess = true
            it.sys?.ad?.let { adConfig ->
                Config.setAdConfig(adConfig)
            }
            adData = it.advertisement
            // Falls back to "0" when sys, ad or id is null.
            adId = it.sys?.ad?.id ?: "0"
            SpUtil.putInt(this@SplashAdsActivity, "LOOK_ADS", 1)
            splashFragment = SplashFragment.newInstance(
                SplashAdData(
                    adData?.numberOfAds ?: 3,
                    adData?.imageJson,
                    adData?.progressImageJson,
                    adData?.imageAdCountJson,
                    adData?.titleOfAds,
                    adData?.isMinor == "0",
                    adData?.buttonCooldown ?: 500,
                    adData?.floatingTrafficDownloadUrl,
                    adData?.floatingTrafficIcon,
                    adData?.adultPromptText
                ), false
            )

            splashFragment?.setSplashEventListener(splashListener)
            switchFragment(splashFragment)

            val token = SpUtil.getString(this, "TOKEN")

            LogUtil.d(TAG, "token empty: ${TextUtils.isEmpty(token)}")

            // A missing or empty stored token logs in directly. Otherwise the token is validated
            // first.
            if (TextUtils.isEmpty(token)) {
                handleLogin()
            } else {
                viewModel.loginValid()
            }
        }
        viewModel.loginValidResult.observe(this) {
            LogUtil.d(TAG, "loginValidResult: $it")
            // An invalid token logs in again; a valid one opens the app.
            if (!it.valid) {
                handleLogin()
            } else {
                viewModel.openApp()
                viewModel.findUserInfo()
            }
        }
        // Both login branches, this one and a valid token, end in openApp followed by
        // findUserInfo.
        viewModel.loginResult.observe(this) {
            LogUtil.d(TAG, "loginResult: $it")
            viewModel.openApp()
            viewModel.findUserInfo()
        }
        viewModel.userInfoResult.observe(this) {
            LogUtil.d(TAG, "userInfoResult: $it")
            LogUtil.d(TAG, "isNoRisk : ${App.isNoRisk}")
        }
        viewModel.openAppResult.observe(this) {
            LogUtil.d(TAG, "openAppResult: $it")

            // Records the pre-ad page event once openApp has returned.
            viewModel.behaviorAdd(
                BehaviorTrigger.COMIC_USER_INTRO_PRE_AD_PAGE.value,
                "other",
                "userInto",
                "广告页", "ad-广告", "", "",
                "启动页", ""
            )
        }
    }

    override fun shouldShowGlobalFab(): Boolean = false

    private fun handleLogin() {
        // An absent boxId is sent as an empty string.
        viewModel.login(DeviceIDManager.boxId ?: "", adId ?: "0")
    }

    //广告激励
    private fun showRewardedVideoAd(hasLookAdNum: Int) {
        // The delegate receives hasLookAdNum + 1 as this ad's position; after 2 watched ads it
        // gets 3.
        AdShowManager.showRewardAd(
            this,
            object : RewardAdStateDelegate(
                adsViewModel,
                AdTrigger.OUT_REWARDED.value,
                adGroupId,
                true,
                hasLookAdNum + 1,
                loadingDialog
            ) {
                // Each call builds a new delegate, so this flag starts false for every ad.
                var isComplete = false

                override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    super.onAdClose(adEcpmInfo, transId)
                    // addNum runs only when onReward reported a valid reward, so a skipped or
                    // invalid ad leaves the fragment's count unchanged.
                    splashFragment?.removeCallback()
                    // 奖励有效时才累计观看次数
                    if (isComplete) {
                        splashFragment?.addNum()
                    }
                    if (SpUtil.getBoolean(this@SplashAdsActivity, "FIRST_LOOK_ADS", false)) {
                        tipDialog.setTipListener(object : TipDialog.TipListener {
                            override fun close() {
                                viewModel.behaviorAdd(
                                    BehaviorTrigger.COMIC_FRONT_ADS_VIP.value,
                                    "other",
                                    "userClick",
                                    "广告页",
                                    BehaviorTrigger.COMIC_FRONT_ADS_VIP.desc,
                                    BehaviorTrigger.COMIC_FRONT_ADS_VIP.desc, "前置广告开通会员",
                                    "启动页", ""
                                )
                                // Sets MainActivity's static flags before starting it. This
                                // activity is not finished here.
                                MainActivity.goVip = true
                                MainActivity.splashGoVip = true
                                startActivity(
                                    Intent(
                                        this@SplashAdsActivity,
                                        MainActivity::class.java
                                    )
                                )
                            }

                            override fun sure() {
                                // Starts another rewarded ad using the fragment's current count,
                                // or 0 when the fragment is null.
                                showRewardedVideoAd(splashFragment?.hasLookAdNum ?: 0)
                            }
                        })

                        tipDialog.show()
                    }
                    // The interstitial delegate gets hasLookAdNum itself, not the +1 value used by
                    // the reward delegate.
                    if (AppDataManager.shouldShowCombineIntersAd()) {
                        AdShowManager.showIntersAd(
                            this@SplashAdsActivity,
                            object : IntersAdStateDelegate(
                                this@SplashAdsActivity.adsViewModel,
                                AdTrigger.OUT_REWARDED.value,
                                this@SplashAdsActivity.adGroupId,
                                true,
                                hasLookAdNum
                            ) {},
                            App.isVip
                        )
                    }
                }

                override fun onReward(
                    adEcpmInfo: AdEcpmInfo?,
                    transId: String?,
                    isRewardValid: Boolean,
                    rewardType: Int,
                    extraInfo: Bundle?
                ) {
                    super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                    // Only a valid reward sets the flag that onAdClose checks.
                    if (isRewardValid) {
                        isComplete = true
                    }
                }
            },
            App.isVip
        )
    }

    /**
     * With KEY_COUPON_SHOW set, the TEENAGER flag chooses TeenagerMainActivity or MainActivity;
     * otherwise GenderSelectActivity opens. This activity is not finished.
     */
    private fun selectGender() {
        if (SpUtil.getBoolean(this@SplashAdsActivity, "KEY_COUPON_SHOW")) {
            if (SpUtil.getBoolean(this@SplashAdsActivity, "TEENAGER", false)) {
                startActivity(Intent(this@SplashAdsActivity, TeenagerMainActivity::class.java))
            } else {
                startActivity(Intent(this@SplashAdsActivity, MainActivity::class.java))
            }
        } else {
            startActivity(Intent(this@SplashAdsActivity, GenderSelectActivity::class.java))
        }
    }

    /**
     * Uses add, not replace, so each call stacks another fragment in frame_layout. The target must
     * be non-null.
     */
    private fun switchFragment(targetFragment: Fragment?) {
        supportFragmentManager.beginTransaction().apply {
            add(R.id.frame_layout, targetFragment!!)
            commit()
        }
    }

    /**
     * Preloads the rewarded ad immediately and the interstitial 300 ms later.
     */
    private fun preLoad() {
        AdShowManager.preRewardAd(this)
        mainHandler.postDelayed({
            AdShowManager.preIntersAd(this)
        }, 300)
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d(TAG, "onResume")
        // Retries the configuration request on every resume until the observer sets the flag.
        if (!initAllConfigSuccess) {
            viewModel.loadAllConfiguration()
        }
        // Called on each resume, including the return from a full-screen ad.
        splashFragment?.updata()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the fragment's pending callbacks when this activity is destroyed.
        splashFragment?.removeCallback()
    }
}
