/*
 * Runs the launch screen: it loads remote configuration, signs the device in or checks the stored
 * token, fetches user info and then hands off to the next screen. initData starts the
 * configuration request and a progress timer, and the LiveData observers chain the rest:
 * configuration leads to login or token validation, and either of those leads to user info. User
 * info chooses between a splash ad, whose callbacks end in goMain, and calling goMain directly.
 * The timer also calls goMain once it runs out, so the jumped and riskRouteDone flags let only one
 * racing path navigate.
 */
package com.zenvaza.catalog.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.Config
import com.zenvaza.catalog.ad.adaction.SplashAdStateDelegate
import com.zenvaza.catalog.common.DeviceIDManager
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.NetworkUtil
import com.zenvaza.catalog.common.utils.SpUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.common.utils.mainHandler
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.data.model.remote.AdData
import com.zenvaza.catalog.data.model.remote.ProductSourceInfo
import com.zenvaza.catalog.databinding.ActivitySplashBinding
import com.zenvaza.catalog.ui.activity.comic.PrivateZoneActivity
import com.zenvaza.catalog.viewmodel.SplashViewModel
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class SplashActivity : BaseActivity<ActivitySplashBinding, SplashViewModel>(), View.OnClickListener {

    private val TAG = "SplashActivity"
    /**
     * Taken from the configuration response; if it is still null when goMain runs, goMain builds a
     * default with statusType "3".
     */
    private var adData: AdData? = null

    // 进度条时间不能超过 7000
    private val TIME_MAX = 7000
    /**
     * How long routeRiskUser waits for fetchPrivateZoneLayer before the timeout runnable routes
     * with whatever vip state is already cached.
     */
    private val RISK_ROUTE_TIMEOUT_MS = 3000L
    /**
     * Milliseconds counted by the progress timer; goMain resets it to 0 when it finds no network.
     */
    private var updatePBTime = 0
    /**
     * Set only after goMain passes its network check, so every later goMain call returns without
     * navigating again.
     */
    private var jumped: Boolean = false
    /**
     * Whichever of the fetch callback and the timeout reaches finishRiskRoute first sets this; the
     * other one then returns early.
     */
    private var riskRouteDone: Boolean = false
    /**
     * Defaults to "0" and is replaced by the configured ad id; triggerLogin sends it as adMediaId,
     * so it must be set before login starts.
     */
    private var adId: String? = "0"

    // 记录配置初始化状态
    private var initAllConfigSuccess = false
    private var loginPollingRunnable: Runnable? = null

    /**
     * Resolved lazily from App and handed to the splash ad delegate in showSplashAd.
     */
    private val adsViewModel: AdsViewModel by lazy {
        App.getAdsViewModel()
    }

    private val riskRouteTimeoutRunnable =
        object : Runnable {
            override fun run() {
                LogUtil.w(TAG, "routeRiskUser timeout, fallback with cached vip state")
                // Passes true only so the log shows the route came from the timeout; the routing
                // decision does not depend on it.
                finishRiskRoute(true)
            }
        }


    // 开屏页进度条，超时后进入主流程
    private val updatePBRunnable =
        object : Runnable {
            override fun run() {
                // Each tick adds 100 ms and the bar shows elapsed/70, so 7000 maps to 100 and 3500
                // ms shows 50. When the limit is reached goMain runs whether or not login has
                // finished.
                updatePBTime += 100
                val progressBar = binding.progressBar
                progressBar.progress = updatePBTime / 70
                if (updatePBTime >= TIME_MAX) {
                    goMain()
                } else {
                    mainHandler.postDelayed(this, 100)
                }
            }
        }

    override fun getViewBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }

    override fun shouldShowGlobalFab(): Boolean = false

    override fun initData() {
        // The configuration request goes out before the timer starts, so its observer can set up
        // ad data before the timer can reach goMain.
        viewModel.loadAllConfiguration()
        LogUtil.d(TAG, "initData -> ")

        mainHandler.postDelayed(updatePBRunnable, 100)
        App.instance.initWebAd(bgWebView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the base class is set up before the launch intent's source
        // extras are stored.
        handleIncomingIntent(intent)
    }

    override fun onClick(v: View) {
    }

    /**
     * 处理 Intent 数据
     */
    private fun handleIncomingIntent(receivedIntent: Intent?) {
        LogUtil.d(TAG, "handleIncomingIntent -> $receivedIntent")
        // An intent without a sourceType extra leaves any stored product source info untouched,
        // while each other missing extra becomes an empty string.
        receivedIntent?.let { nonNullIntent ->
            // 只有当 Intent 带有来源信息时才处理
            if (nonNullIntent.hasExtra("sourceType")) {
                val productSourceInfo = ProductSourceInfo(
                    sourceType = nonNullIntent.getStringExtra("sourceType") ?: "",
                    currentType = nonNullIntent.getStringExtra("currentType") ?: "",
                    sourceChannelId = nonNullIntent.getStringExtra("sourceChannelId") ?: "",
                    sourceSubChannelId = nonNullIntent.getStringExtra("sourceSubChannelId") ?: "",
                    productCommission = nonNullIntent.getStringExtra("productCommission") ?: ""
                )
                LogUtil.d(TAG, "productSourceInfo: $productSourceInfo")
                AppDataManager.setProductSourceInfo(productSourceInfo)
            }
        } ?: run {
            LogUtil.e(TAG, "Received null intent")
        }
    }

    private fun startLogin() {
        // Login waits for the asynchronous box id; the callback ignores its argument because
        // triggerLogin reads DeviceIDManager.boxId itself.
        DeviceIDManager.getBoxIdAsync(object : DeviceIDManager.SmRiskListence {
            override fun getBoxId(boxId: String) {
                handleLogin()
            }
        })
    }

    override fun initObserver() {

        viewModel.allConfigResult.observe(this) { data ->
            LogUtil.d(TAG, "systemInfoResult: $data")

            // 标记初始化成功
            initAllConfigSuccess = true

            data.sys?.ad?.let { Config.setAdConfig(it) }
            App.instance.initADSDK {
                LogUtil.d(TAG, "adSdk init success...")
            }
            adData = data.advertisement
            // Must be assigned before startLogin or loginValid below, since the login request
            // reads adId.
            adId = data.sys?.ad?.id ?: "0"
            SpUtil.putInt(this, "LOOK_ADS", 1)

            // 加载开屏图片
            data.advertisement?.openScreenImage?.let { url ->
                GlideUtil.loadImage(this, url, binding.loadImg) {
                    binding.logo.visibility = View.GONE
                }
            }

            data.advertisement?.let { GlideUtil.preloadSplashImages(this, it) }

            val token = App.getToken()
            LogUtil.d(TAG, "token: $token")
            // With no stored token the device signs in from scratch; with one, the server is first
            // asked whether it is still valid.
            if (token.isEmpty()) {
                startLogin()
            } else {
                viewModel.loginValid()
            }
        }

        viewModel.loginValidResult.observe(this) { data ->
            LogUtil.d(TAG, "loginValidResult: $data")
            // Both branches end in findUserInfo, either directly or through a new login and
            // loginResult, and user info is what moves the screen forward.
            if (data.valid) {
                viewModel.openApp()
                viewModel.findUserInfo()
                if (data.isInitUmid) {
                    try {
                        DeviceIDManager.initUMConfigure()
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "initUMConfigure error: ${e.message}")
                    }
                }
            } else {
                // token 无效时清除 token，重新调用 login
                viewModel.clearToken()
                startLogin()
            }
        }

        viewModel.loginResult.observe(this) { data ->
            LogUtil.d(TAG, "loginResult: $data")
            // Reaching here means at least one login succeeded, so the first-open flag is turned
            // off.
            SpUtil.putBoolean(this, "KEY_FIRST_OPEN", false)
            viewModel.openApp()
            viewModel.findUserInfo()
            viewModel.fetchProductSourceInfo()
            if (data.umInit) {
                try {
                    DeviceIDManager.initUMConfigure()
                } catch (e: Exception) {
                    LogUtil.e(TAG, "initUMConfigure error: ${e.message}")
                }
            }

            // Channel ids are saved only when non-empty, so an empty value from the server keeps
            // the previously stored channel.
            data?.channelId?.takeIf { it.isNotEmpty() }?.let { channelId ->
                // 使用SpUtil保存channel
                SpUtil.putString(this, "KEY_CHANNEL", channelId)
                LogUtil.d(TAG, "channel saved: ${data.channelId}")
            }
            data?.subChannelId?.takeIf { it.isNotEmpty() }?.let { subChannelId ->
                SpUtil.putString(this, "KEY_SUB_CHANNEL_ID", subChannelId)
                LogUtil.d(TAG, "subChannelId saved: ${data.subChannelId}")
            }
        }

        viewModel.productSourceInfoResult.observe(this) {
            LogUtil.d(TAG, "productSourceInfoResult: $it")
            // 设置商品来源信息
            AppDataManager.setProductSourceInfo(it)
        }

        viewModel.userInfoResult.observe(this) {
            LogUtil.d(TAG, "userInfoResult: $it")
            LogUtil.d(TAG, "isNoRisk : ${App.isNoRisk()}")
            // No-risk users are shown a splash ad whose close or failure calls goMain; everyone
            // else goes to goMain straight away.
            if (App.isNoRisk()) {
                showSplashAd()
            } else {
                goMain()
            }
        }

        viewModel.openAppResult.observe(this) {
            LogUtil.d(TAG, "openAppResult: $it")
        }

        viewModel.errorState.observe(this) {
            LogUtil.d(TAG, "errorState: $it")
        }
    }




    private fun handleLogin() {
        triggerLogin(0)
    }






    /**
     * loginType is only logged. The three identifiers are logged only as present or absent, and
     * deviceId is sent as an empty string when no box id exists.
     */
    private fun triggerLogin(loginType: Int) {

        // 获取三大标识，仅记录是否存在
        val oaid = DeviceIDManager.oaid ?: ""
        val umid = DeviceIDManager.umid ?: ""
        val boxId = DeviceIDManager.boxId ?: ""
        LogUtil.d(
            TAG,
            "triggerLogin source=$loginType oaid=${oaid.isNotEmpty()} umid=${umid.isNotEmpty()} boxId=${boxId.isNotEmpty()}"
        )

        viewModel.loginByIdentity(
            deviceId = boxId,
            adMediaId = adId ?: "0",
            umInit = true
        )
    }

    private fun goMain() {
        LogUtil.d(TAG, "goMain -> ")
        binding.progressBar.progress = 100
        // Stopping the timer first keeps it from calling goMain again while this call is
        // navigating.
        mainHandler.removeCallbacks(updatePBRunnable)
        // Offline returns before jumped is set, so a later goMain call (ad close or fail) can
        // still navigate. The progress timer starts over, asking again for a configuration that
        // has not arrived, so goMain is tried again once it runs out.
        if (!NetworkUtil.isNetworkAvailable(applicationContext)) {
            ToastUtil.showMessage("网络未连接")
            updatePBTime = 0
            if (!initAllConfigSuccess) viewModel.loadAllConfiguration()
            mainHandler.postDelayed(updatePBRunnable, 100)
            return
        }
        if (jumped) return
        jumped = true
        // With no configured ad data, statusType "3" is forced so the front ad check below still
        // runs.
        if (adData == null) {
            adData = AdData().apply {
                numberOfAds = 3
            }
            adData?.statusType = "3"
        }
        if (adData?.statusType == "3") {
            val isVip = App.isVip()
            val isNoRisk = App.isNoRisk()
            LogUtil.d(TAG, "isVip: $isVip, isNoRisk: $isNoRisk, hasUserInfo: ${App.hasUserInfo()}")
            // Only no-risk, non-vip users whom AppDataManager allows a front ad go to
            // SplashAdsActivity; everyone else goes through routeAfterSplash.
            if (isNoRisk && !isVip && AppDataManager.isShowFrontAd(isVip)) {
                val intent = Intent(this, SplashAdsActivity::class.java)
                intent.putExtra("initAllConfigSuccess", initAllConfigSuccess)
                startActivity(intent)
                finish()
                return
            }
        }
        routeAfterSplash()
    }

    private fun routeAfterSplash() {
        // Risk users are routed by routeRiskUser, which finishes the activity itself, so this
        // returns without calling finish.
        if (!App.isNoRisk()) {
            routeRiskUser()
            return
        }
        selectGender()
        finish()
    }

    private fun routeRiskUser() {
        LogUtil.d(
            TAG,
            "routeRiskUser: isPrivateZoneVip: ${App.isPrivateZoneVip()}, isVip: ${App.isVip()}"
        )
        // A risk user without a token skips the private zone check and follows the normal gender
        // or main flow.
        if (App.getToken().isBlank()) {
            selectGender()
            finish()
            return
        }
        // The timeout is posted before the fetch begins so it is already pending even if the fetch
        // never calls back.
        mainHandler.postDelayed(riskRouteTimeoutRunnable, RISK_ROUTE_TIMEOUT_MS)
        App.instance.fetchPrivateZoneLayer {
            finishRiskRoute(false)
        }
    }

    private fun finishRiskRoute(fromTimeout: Boolean) {
        LogUtil.d(
            TAG,
            "finishRiskRoute fromTimeout: $fromTimeout, isPrivateZoneVip: ${App.isPrivateZoneVip()}, isVip: ${App.isVip()}"
        )
        // The first call wins; a late callback after routing or after the activity is closing does
        // nothing.
        if (riskRouteDone || isFinishing || isDestroyed) return
        riskRouteDone = true
        mainHandler.removeCallbacks(riskRouteTimeoutRunnable)

        // Users who are neither private zone vip nor regular vip are recorded in a behavior event
        // and sent to PrivateZoneActivity with forcePay set.
        if (!App.isPrivateZoneVip() && !App.isVip()) {
            viewModel.behaviorAdd(
                BehaviorTrigger.RISK_CONTROL_GUIDE_SHOWN.value,
                "other",
                "userInto",
                "风控引导页",
                "风控用户进入引导页",
                "guide_type-vip_charge",
                "风控引导-默认VIP充值页",
                "启动页",
                ""
            )
            startActivity(
                Intent(this, PrivateZoneActivity::class.java).apply {
                    putExtra("forcePay", true)
                }
            )
            finish()
            return
        }
        goComicMain()
    }

    // VIP 用户直接进入主页（区分青少年模式）
    private fun goComicMain() {
        // The TEENAGER flag defaults to false, so without a stored value the regular MainActivity
        // opens.
        if (SpUtil.getBoolean(this, "TEENAGER", false)) {
            startActivity(Intent(this, TeenagerMainActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    // 显示开屏广告
    private fun showSplashAd() {
        LogUtil.d(TAG, "showSplashAd")
        // The progress timer keeps running while the ad loads, so it may call goMain first; the
        // jumped flag then makes the ad's later goMain a no-op.
        AdShowManager.showSplashAd(
            this,
            binding.openAds,
            object :
                SplashAdStateDelegate(adsViewModel,AdTrigger.LOAD_SPLASH.value) {
                override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
                    super.onLoadSuccess(adEcpmInfo)
                    // A null ad info still reaches the delegate through super but is not logged.
                    adEcpmInfo ?: return
                    LogUtil.d(TAG, "loadSuccess: $adEcpmInfo")
                }

                override fun onLoadFail(errMsg: String) {
                    super.onLoadFail(errMsg)
                    LogUtil.d(TAG, "loadFail")
                    // A reward ad is preloaded here and on show success, so one is prepared
                    // whether or not the splash ad appears.
                    AdShowManager.preRewardAd(this@SplashActivity)
                    goMain()
                }

                override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {
                    super.onShowSuccess(adEcpmInfo)
                    adEcpmInfo ?: return
                    LogUtil.d(TAG, "showSuccess: $adEcpmInfo")
                    binding.progressBar.visibility = View.GONE
                    binding.logo.visibility = View.GONE
                    // Once the ad is visible the timer is stopped, so only the ad's close or
                    // failure callbacks lead to goMain.
                    mainHandler.removeCallbacks(updatePBRunnable)
                    AdShowManager.preRewardAd(this@SplashActivity)
                }

                override fun onAdClick(adEcpmInfo: AdEcpmInfo?) {
                    super.onAdClick(adEcpmInfo)
                    LogUtil.d(TAG, "clickAd")
                }

                override fun onShowFail(errMsg: String) {
                    super.onShowFail(errMsg)

                    LogUtil.d(TAG, "showFail: $errMsg")
                    goMain()
                }

                override fun onAdClose(code: Int, adEcpmInfo: AdEcpmInfo?) {
                    super.onAdClose(code, adEcpmInfo)
                    LogUtil.d(TAG, "onAdClose")
                    // Closing the ad is the normal exit from the splash ad; goMain then applies
                    // the network and jumped checks.
                    goMain()

                }
            }

        )


    }

    private fun selectGender() {
        // A stored KEY_COUPON_SHOW sends the user to the main screen in teenager or regular mode,
        // otherwise to gender selection. The method does not finish the activity, so its callers
        // do.
        if (SpUtil.getBoolean(this, "KEY_COUPON_SHOW")) {

            // 先检查是否是青少年模式
            if (SpUtil.getBoolean(this, "TEENAGER", false)) {
                startActivity(Intent(this, TeenagerMainActivity::class.java))
            } else {
                // 直接进入主页面
                startActivity(Intent(this, MainActivity::class.java))
            }
        } else {
            // 让用户选择性别
            startActivity(Intent(this, GenderSelectActivity::class.java))
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Removing pending runnables stops the timer and the risk timeout from calling goMain or
        // finishRiskRoute on a destroyed activity, and the DeviceIDManager listener is cleared as
        // well.
        mainHandler.removeCallbacks(updatePBRunnable)
        mainHandler.removeCallbacks(riskRouteTimeoutRunnable)
        DeviceIDManager.cleanListener()
        loginPollingRunnable?.let { mainHandler.removeCallbacks(it) }
    }
}
