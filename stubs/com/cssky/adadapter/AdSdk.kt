// Stand-in for the ad SDK (the SDK is not served and ads are not rebuilt). It shows no real ad: each request
// reports load, show, reward (always valid) and close, in that order, posted on the main thread, and puts a
// plain placeholder view into the container it is given.
package com.cssky.adadapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.cssky.adadapter.listener.BannerAdListener
import com.cssky.adadapter.listener.InterstitialAdListener
import com.cssky.adadapter.listener.NativeAdListener
import com.cssky.adadapter.listener.RewardAdListener
import com.cssky.adadapter.listener.SplashAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import java.util.UUID

object AdSdk {
    private val main = Handler(Looper.getMainLooper())
    private var webView: WebView? = null

    /** The stand-in needs no set-up; [onReady] runs on the main thread. */
    fun init(context: Context, appId: String, onReady: () -> Unit) {
        Log.d("AdSdk", "init appId=$appId")
        main.post(onReady)
    }

    /** Keeps the WebView that web ads would run in. */
    fun bindWebView(view: WebView) {
        webView = view
    }

    fun preload(activity: Activity, type: AdType, placementId: String?) {
        Log.d("AdSdk", "preload $type $placementId in ${activity.localClassName}")
    }

    fun loadBanner(activity: Activity, placementId: String?, container: ViewGroup, listener: BannerAdListener) {
        val info = info(AdType.BANNER, placementId)
        val id = transId()
        steps({ placeholder(activity, container, "广告 banner", (50 * activity.resources.displayMetrics.density).toInt()); listener.onAdShow(info, id) })
    }

    fun loadInterstitial(activity: Activity, placementId: String?, listener: InterstitialAdListener) {
        val info = info(AdType.INTERSTITIAL, placementId)
        val id = transId()
        steps({ listener.onAdLoad(info) }, { listener.onAdShow(info, id) }, { listener.onAdClose(info, id) })
    }

    fun loadNative(activity: Activity, placementId: String?, container: ViewGroup, listener: NativeAdListener) {
        val info = info(AdType.NATIVE, placementId)
        val id = transId()
        steps({ listener.onAdLoad(info) }, { placeholder(activity, container, "广告"); listener.onAdShow(info, id) })
    }

    fun loadReward(activity: Activity, placementId: String?, listener: RewardAdListener) {
        val info = info(AdType.REWARD, placementId)
        val id = transId()
        steps(
            { listener.onAdLoad(info) },
            { listener.onAdShow(info, id) },
            { listener.onReward(info, id, true, 0, null) },
            { listener.onAdClose(info, id) }
        )
    }

    fun loadSplash(activity: Activity, placementId: String?, container: ViewGroup, listener: SplashAdListener) {
        val info = info(AdType.SPLASH, placementId)
        steps(
            { listener.onLoadSuccess(info) },
            { placeholder(activity, container, "开屏广告"); listener.onShowSuccess(info) },
            { container.removeAllViews(); listener.onAdClose(0, info) }
        )
    }

    /** Runs each step in its own main-thread message, one after the other. */
    private fun steps(vararg step: () -> Unit) {
        var delay = 0L
        for (s in step) {
            main.postDelayed(s, delay)
            delay += 10
        }
    }

    /** A grey box of at least [minHeightPx]; a banner's is a banner's usual 50dp. */
    private fun placeholder(activity: Activity, container: ViewGroup, text: String, minHeightPx: Int = 120) {
        container.removeAllViews()
        container.addView(TextView(activity).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.GRAY)
            minHeight = minHeightPx
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun info(type: AdType, placementId: String?) = AdEcpmInfo().apply {
        adUniqueId = UUID.randomUUID().toString()
        adType = type.id
        this.placementId = placementId
        requestId = UUID.randomUUID().toString()
        ecpm = "0"
    }

    private fun transId() = UUID.randomUUID().toString()
}
