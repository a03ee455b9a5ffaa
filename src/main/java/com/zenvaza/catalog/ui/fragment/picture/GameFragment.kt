/*
 * Shows a config-supplied picture picked from the user's gender and sends taps on it or its button
 * to PictureActivity for VIP users, or to MainActivity otherwise. initPic chooses the URL, which
 * Glide loads into both the foreground and background image views. Two pairs of animators pulse
 * the button forever: the end listener of one pair's X animator starts the other pair, and back
 * again. A banner ad is requested at the end of initData, and onDestroyView breaks the animation
 * loop.
 */
package com.zenvaza.catalog.ui.fragment.picture

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.BannerAdStateDelegate
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.databinding.FragmentGameBinding
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.picture.PictureActivity
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class GameFragment : BaseFragment<FragmentGameBinding, BaseViewModel>(), View.OnClickListener {
    private val TAG = "GameFragment"
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    /**
     * These are fields, not locals, because each pair's end listener starts the other pair and
     * onDestroyView has to reach all four; they stay null until initData runs.
     */
    var scaleXAnimator: ObjectAnimator? = null
    var scaleYAnimator: ObjectAnimator? = null
    var reverseScaleXAnimator: ObjectAnimator? = null
    var reverseScaleYAnimator: ObjectAnimator? = null
    /**
     * Holds the result of initPic, which is "" rather than null when the config has no image for
     * the chosen branch.
     */
    private var url: String? = null

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentGameBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = BaseViewModel::class.java

    override fun initObserver() {
    }

    override fun initData() {
        super.initData()
        url = initPic()
        GlideUtil.loadImage(mContext, url, binding.img)
        GlideUtil.loadImage(mContext, url, binding.imgBg)

        // VIP status is read on each tap, not at setup, so a user who becomes VIP while this view
        // is alive goes straight to PictureActivity.
        binding.button.setOnClickListener {
            if (App.isVip()) {
                mContext.startActivity(Intent(mContext, PictureActivity::class.java))
            } else {
                MainActivity.goVip = true
                mContext.startActivity(Intent(mContext, MainActivity::class.java))
            }
        }
        // The image tap repeats the button's logic, so any change to the routing must be made in
        // both listeners.
        binding.img.setOnClickListener {
            if (App.isVip()) {
                mContext.startActivity(Intent(mContext, PictureActivity::class.java))
            } else {
                MainActivity.goVip = true
                mContext.startActivity(Intent(mContext, MainActivity::class.java))
            }
        }

        // Both setup calls must finish before the first pair ends after 500 ms, since each end
        // listener uses !! on the other pair's fields. The button grows from 0.85 to 1.0 and
        // shrinks back, one full pulse per second.
        setAnimationAmplify(binding.button)
        setAnimationReduce(binding.button)
        scaleXAnimator?.start()
        scaleYAnimator?.start()

        showAds()
    }

    private fun showAds() {
        // The delegate is an empty anonymous subclass that passes the shared ads view model and
        // the IMAGE_BOTTOM trigger value; App.isVip() goes to the show call as well.
        AdShowManager.showBannerAd(requireActivity(), binding.bannerAdView, object : BannerAdStateDelegate(adsViewModel, AdTrigger.IMAGE_BOTTOM.value) {}, App.isVip())
    }

    private fun setAnimationAmplify(view: ImageView) {
        scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.85f, 1.0f)
        scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.85f, 1.0f)
        scaleXAnimator!!.duration = 500
        scaleYAnimator!!.duration = 500
        scaleXAnimator!!.interpolator = LinearInterpolator()
        scaleYAnimator!!.interpolator = LinearInterpolator()
        // Only the X animator gets a listener, so the Y animator keeps step only because both have
        // the same 500 ms duration, linear interpolator and start time.
        scaleXAnimator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                reverseScaleXAnimator!!.start()
                reverseScaleYAnimator!!.start()
            }
        })
    }

    private fun setAnimationReduce(view: ImageView) {
        reverseScaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.85f)
        reverseScaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.85f)
        reverseScaleXAnimator!!.duration = 500
        reverseScaleYAnimator!!.duration = 500
        reverseScaleXAnimator!!.interpolator = LinearInterpolator()
        reverseScaleYAnimator!!.interpolator = LinearInterpolator()
        // This listener closes the loop by restarting the growing phase, so the pulse never stops
        // on its own.
        reverseScaleXAnimator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                scaleXAnimator!!.start()
                scaleYAnimator!!.start()
            }
        })
    }

    override fun onClick(v: View?) {

    }

    // Male or unknown users get the "Nv" image, everyone else the "Nan" image
    private fun initPic(): String? {
        // If userInfo is null, both comparisons are false and the else branch is taken.
        // TextUtils.isEmpty also treats a null config value as empty, so the result is then "".
        return if (App.instance.userInfo?.gender == "男" || App.instance.userInfo?.gender == "未知") {
            if (TextUtils.isEmpty(AppDataManager.systemInfoData?.system?.youliaoImgNv)) "" else AppDataManager.systemInfoData?.system?.youliaoImgNv
        } else {
            if (TextUtils.isEmpty(AppDataManager.systemInfoData?.system?.youliaoImgNan)) "" else AppDataManager.systemInfoData?.system?.youliaoImgNan
        }
    }

    /** Each phase starts the other from its end listener, so the listeners go before the cancel. */
    override fun onDestroyView() {
        super.onDestroyView()
        // Each null entry is skipped through ?., which covers the case where initData never ran.
        listOf(scaleXAnimator, scaleYAnimator, reverseScaleXAnimator, reverseScaleYAnimator).forEach {
            it?.removeAllListeners()
            it?.cancel()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }
}
