/*
 * Holds process-wide state: the signed-in user and the VIP and risk checks derived from it, the
 * login token and channel in SharedPreferences, the last resumed activity, and one shared
 * AdsViewModel. onCreate stores the instance first, and every companion accessor that reads app
 * depends on that. Lifecycle callbacks then keep currentActivity current. The private-zone lookup
 * writes privateZoneLayer and the user's private-zone flag before its callback runs.
 */
package com.zenvaza.catalog

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.webkit.WebView
import com.cssky.adadapter.AdSdk
import com.zenvaza.catalog.ad.Config
import com.zenvaza.catalog.common.DeviceIDManager
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.SpUtil
import com.zenvaza.catalog.data.model.remote.UserInfo
import com.zenvaza.catalog.data.repository.SystemRepository
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class App : Application() {

    /** The signed-in user; the VIP and risk flags below are read from it. */
    var userInfo = UserInfo()

    /**
     * One AdsViewModel serves the whole process; it is built on first read through the companion's
     * adsViewModel.
     */
    private val adsVm by lazy { AdsViewModel() }
    /**
     * MainScope runs its coroutines on the main thread under a SupervisorJob, so one failed launch
     * does not cancel the others.
     */
    private val appScope = MainScope()
    private var records: String? = null

    /** The open-app record id that closeApp reports back. */
    val recordsId: String? get() = records

    override fun onCreate() {
        super.onCreate()
        // This is set before anything else, because every accessor that reads the lateinit app
        // throws until it is assigned.
        app = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                // The reference is cleared only when the destroyed activity is the tracked one, so
                // finishing a page behind the foreground keeps the foreground reference.
                if (currentActivity == activity) currentActivity = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        DeviceIDManager.startCollectDeviceId()
    }

    fun initWebAd(webView: WebView) {
        AdSdk.bindWebView(webView)
    }

    fun initADSDK(onSuccess: () -> Unit) {
        // Config.appId is read at call time, and it stays empty until Config.setAdConfig has run.
        AdSdk.init(this, Config.appId) { onSuccess() }
    }

    /**
     * Asks the backend which private-zone layer the user is in; [onDone] runs on the main thread
     * after privateZoneLayer and the private-zone VIP flag are updated, or after a failure.
     */
    fun fetchPrivateZoneLayer(onDone: () -> Unit) {
        appScope.launch {
            try {
                val data = SystemRepository().privateZoneLayer()
                privateZoneLayer = data.layer
                userInfo.privateZoneVip = data.privateZoneVip
            } catch (e: Exception) {
                LogUtil.e("App", "fetchPrivateZoneLayer failed: ${e.message}")
            }
            // The call sits outside the try, so the callback runs after a success and after a
            // logged failure alike.
            onDone()
        }
    }

    fun setRecordsId(id: String?) {
        records = id
    }

    companion object {
        private lateinit var app: App

        /**
         * The getter is renamed so it does not clash on the JVM with the explicit getInstance()
         * below; the other flags repeat this pattern.
         */
        @get:JvmName("instanceProp")
        val instance: App get() = app
        fun getInstance(): App = app

        @get:JvmName("adsViewModelProp")
        val adsViewModel: AdsViewModel get() = app.adsVm
        fun getAdsViewModel(): AdsViewModel = app.adsVm

        @get:JvmName("isVipProp")
        val isVip: Boolean get() = app.userInfo.vip
        fun isVip(): Boolean = isVip

        @get:JvmName("isComicVipProp")
        val isComicVip: Boolean get() = app.userInfo.vip || app.userInfo.comicVip
        fun isComicVip(): Boolean = isComicVip

        @get:JvmName("isNovelVipProp")
        val isNovelVip: Boolean get() = app.userInfo.vip || app.userInfo.novelVip
        fun isNovelVip(): Boolean = isNovelVip

        val isShortVideoVip: Boolean get() = app.userInfo.vip || app.userInfo.shortVideoVip

        @get:JvmName("isNoRiskProp")
        val isNoRisk: Boolean get() = app.userInfo.noRisk
        fun isNoRisk(): Boolean = isNoRisk

        @get:JvmName("isPrivateZoneVipProp")
        val isPrivateZoneVip: Boolean get() = app.userInfo.privateZoneVip
        fun isPrivateZoneVip(): Boolean = isPrivateZoneVip

        /** The login token, kept in SharedPreferences under "TOKEN". */
        @get:JvmName("tokenProp")
        var token: String
            get() = SpUtil.getStringOrEmpty(app, "TOKEN")
            set(value) = SpUtil.putString(app, "TOKEN", value)
        fun getToken(): String = token

        /**
         * A user counts as loaded once its id is non-empty.
         */
        fun hasUserInfo(): Boolean = app.userInfo.id.isNotEmpty()

        /** "LOW_VALUE", "HIGH_VALUE" or "RISK", as the backend ranks the user. */
        var privateZoneLayer: String? = null

        var currentActivity: Activity? = null

        /** The channel the backend gave at login (SplashActivity stores it). */
        val channel: String? get() = SpUtil.getString(app, "KEY_CHANNEL")
    }
}
