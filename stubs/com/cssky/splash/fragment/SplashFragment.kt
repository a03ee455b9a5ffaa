// Stand-in for the ad SDK's pre-ad page (the SDK is not served). It shows the page's title and image,
// "已观看 n/N" and a button that asks the host for a rewarded ad through showReward; the button then
// rests for buttonCooldown ms. The host calls addNum after each valid reward, and complete() runs once
// numberOfAds ads have been watched.
package com.cssky.splash.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cssky.splash.data.SplashAdData

class SplashFragment : Fragment() {

    interface SplashEventListener {
        fun showReward(hasLookAdNum: Int)
        fun showToast(msg: String)
        fun complete()
        fun loadImg(img: ImageView, url: String?)
        fun setImg(img: ImageView)
        fun loadImg2(img: ImageView, url: String?)

        /** The floating icon was tapped; the stand-in opens nothing itself. */
        fun jumpUrl() {}
    }

    companion object {
        /** [flag] is not used by the stand-in. */
        fun newInstance(data: SplashAdData, flag: Boolean): SplashFragment =
            SplashFragment().apply { arguments = Bundle().apply { putSerializable("data", data) } }
    }

    private val data by lazy { requireArguments().getSerializable("data") as SplashAdData }
    private val handler = Handler(Looper.getMainLooper())
    private val cooldownEnd = Runnable { resting = false }
    private var resting = false
    private var listener: SplashEventListener? = null
    private var count: TextView? = null

    var hasLookAdNum = 0
        private set

    fun setSplashEventListener(l: SplashEventListener) {
        listener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val image = ImageView(ctx).apply { setBackgroundColor(Color.parseColor("#F3C6D3")); minimumHeight = 600 }
        val icon = ImageView(ctx).apply { setBackgroundColor(Color.parseColor("#7FB3E8")); minimumHeight = 120 }
        listener?.loadImg(image, data.imageJson)
        listener?.setImg(image)
        listener?.loadImg2(icon, data.floatingTrafficIcon)
        icon.setOnClickListener { listener?.jumpUrl() }
        count = TextView(ctx)
        updata()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(TextView(ctx).apply { text = data.titleOfAds ?: "观看广告后进入" })
            addView(image)
            addView(count)
            addView(Button(ctx).apply { text = "观看广告"; setOnClickListener { askReward() } })
            if (data.isMinor) addView(TextView(ctx).apply { text = data.adultPromptText })
            addView(icon)
        }
    }

    private fun askReward() {
        if (resting) {
            listener?.showToast("请稍后再试")
            return
        }
        resting = true
        handler.postDelayed(cooldownEnd, data.buttonCooldown.toLong())
        listener?.showReward(hasLookAdNum)
    }

    /** Counts one watched ad; the last one completes the page. */
    fun addNum() {
        hasLookAdNum++
        updata()
        if (hasLookAdNum >= data.numberOfAds) listener?.complete()
    }

    /** Drops the pending cooldown, so the button answers at once. */
    fun removeCallback() {
        handler.removeCallbacks(cooldownEnd)
        resting = false
    }

    fun updata() {
        count?.text = "已观看 $hasLookAdNum/${data.numberOfAds}"
    }
}
