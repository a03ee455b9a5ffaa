/*
 * Runs a countdown that, when it ends, asks for an interstitial ad in one of two ways. In global
 * mode onFinish shows the ad at once unless global interstitials are disabled or the Vip tab is
 * open. Otherwise it arms adShowReadied and calls showAd. showAd maps the current activity, or for
 * MainActivity its current fragment, to a location string and shows an ad only if AppDataManager
 * allows that location. start replaces any running countdown, and cancel clears both the timer and
 * the armed flag.
 */
package com.zenvaza.catalog.ad

import android.os.CountDownTimer
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.fragment.vip.VipFragment

object IntersTimer {

    private const val TAG = "IntersTimer"

    /**
     * The single active countdown. start cancels and replaces it so only one runs at a time, and
     * cancel sets it back to null.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Resolved on first use in onFinish or showAd, not when the object is created.
     */
    private val adsViewModel by lazy {
        App.adsViewModel
    }
    /**
     * Set only in the page-mode branch of onFinish. It stays true until showAd actually requests
     * an ad or cancel runs, so a showAd call from a page that is not allowed leaves it armed for a
     * later call.
     */
    private var adShowReadied: Boolean = false

    fun start() {
        // Missing system info gives 0. Any value of 0 or less starts nothing and leaves an already
        // running timer untouched.
        val timer = AppDataManager.systemInfoData?.getIntersSeconds(App.isVip) ?: 0
        LogUtil.d(TAG, "start -> time: $timer")
        if (timer > 0) {
            countDownTimer?.cancel()
            // Seconds become milliseconds, so 30 gives a 30000 ms countdown with a tick each 1000
            // ms; the ticks only log.
            countDownTimer = object : CountDownTimer(timer * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    LogUtil.d(TAG, "onTick: $millisUntilFinished")
                }

                override fun onFinish() {
                    LogUtil.d(TAG, "onFinish")
                    // Global mode never sets adShowReadied, so a show skipped here is dropped
                    // until start runs again.
                    if (AppDataManager.isGlobalIntersMode(App.isVip)) {
                        if (AppDataManager.globalIntersEnable(App.isVip) && !isVipTabShowing()) {
                            AdShowManager.showIntersAd(
                                App.currentActivity,
                                object :
                                    IntersAdStateDelegate(
                                        adsViewModel,
                                        AdTrigger.GLOBAL_TIME.value,
                                        isAutoShow = true
                                    ) {},
                                App.isVip
                            )
                        }

                    } else {
                        // Armed first so showAd's guard passes. If this page is not allowed, a
                        // later showAd call from another page can still show the ad.
                        adShowReadied = true
                        showAd()
                    }
                }
            }
            countDownTimer?.start()
        }
    }

    fun cancel() {
        adShowReadied = false
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 当前是否在Vip页面
     */
    private fun isVipTabShowing(): Boolean {
        // A null current activity, or any activity other than MainActivity, gives false.
        val currentActivity = App.currentActivity
        if (currentActivity is MainActivity) {
            if (currentActivity.getCurrentFragment() is VipFragment) {
                return true
            }
        }
        return false
    }

    fun showAd() {
        if (adShowReadied) {
            // Stays empty when there is no activity, no branch matches, or MainActivity shows a
            // fragment other than ComicFragment or MineFragment. The empty value is still passed
            // to shouldShowIntersAd.
            var location = ""
            App.currentActivity?.let { activity ->
                val className = activity.javaClass.simpleName
                LogUtil.d(TAG, "className: $className")
                // Matches by substring of the simple class name, and the first matching branch
                // wins.
                when {
                    className.contains("ComicClassActivity") || className.contains("NovelClassActivity") -> {
                        location = "category"
                    }

                    className.contains("ComicDetailsActivity") || className.contains("NovelDetailsActivity") -> {
                        location = "detail"
                    }

                    className.contains("ReadingNovelActivity") -> {
                        location = "read"
                    }

                    className.contains("MainActivity") -> {
                        LogUtil.d(TAG, "MainActivity")
                        val mainActivity = activity as MainActivity
                        val currentFragment = mainActivity.getCurrentFragment()
                        if (currentFragment?.javaClass?.simpleName?.contains("ComicFragment") == true) {
                            location = "home"
                        }
                        if (currentFragment?.javaClass?.simpleName?.contains("MineFragment") == true) {
                            location = "profile"
                        }
                    }

                    className.contains("NovelSearchActivity") || className.contains("ComicSearchActivity") || className.contains(
                        "VideoSearchActivity"
                    ) -> {
                        location = "search"
                    }
                }
            }
            if (AppDataManager.shouldShowIntersAd(location, App.isVip)) {
                // Cleared before showing, so a repeated showAd call cannot request a second ad
                // from the same countdown.
                adShowReadied = false
                AdShowManager.showIntersAd(
                    App.currentActivity,
                    object :
                        IntersAdStateDelegate(
                            adsViewModel,
                            AdTrigger.PAGE_TIME.value,
                            isAutoShow = true
                        ) {},
                    App.isVip
                )
            }
        }
    }

}
