/*
 * Loads one comic by its "id" extra, shows its info and a chapter list, and sends every chapter
 * tap to the view model through openChapter. The answer comes back on chapterResult. An unreadable
 * chapter opens the several-ads dialog or the one-ad-or-pay dialog, and a readable one opens the
 * reader and may add the bonus offer or first-read ads. An unlock reported by serverCallbackResult
 * or payResult calls openChapter again with futureChapterId, so the reader opens through the same
 * path. The package's listener and delegate classes read and call this activity's public members.
 */
package com.zenvaza.catalog.ui.activity.comic

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.ChapterReadData
import com.zenvaza.catalog.data.model.remote.ComicDetailsData
import com.zenvaza.catalog.data.model.remote.MemberBean
import com.zenvaza.catalog.data.model.remote.UnlockModuleItem
import com.zenvaza.catalog.databinding.ActivityComicDetailsBinding
import com.zenvaza.catalog.dialog.TipDialog
import com.zenvaza.catalog.dialog.VipUnlockDialog
import com.zenvaza.catalog.ui.dialog.AfterIntersVipDialog
import com.zenvaza.catalog.ui.dialog.PayFailedDialog
import com.zenvaza.catalog.ui.dialog.comic.BulletDialog
import com.zenvaza.catalog.ui.dialog.new_dialog.ComicLqflDialog
import com.zenvaza.catalog.ui.dialog.new_dialog.GqjsDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.comic.ComicDetailsViewModel
import kotlin.jvm.internal.Ref

/**
 * A comic's info and chapters (extras "id", "clickSource", "source"). A tap asks the backend for
 * the chapter: a readable one opens in the reader, a locked one is offered for reward ads or for
 * payment.
 */
class ComicDetailsActivity : BaseActivity<ActivityComicDetailsBinding, ComicDetailsViewModel>() {

    /**
     * Resolved on first use and then passed to every ad delegate this screen creates.
     */
    val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    /**
     * A getter, so each ad call reads the current App flag and nothing is cached here.
     */
    val currentVip: Boolean get() = App.isComicVip

    /** Private-zone members read without reward ads. */
    val isPrivateZoneReader: Boolean get() = App.isPrivateZoneVip
    /**
     * Null until the first comicDetailsResult; ChapterBonusRewardAdDelegate reads the comic name
     * from it for its behaviour log.
     */
    var comicDetailsData: ComicDetailsData? = null
    /**
     * Holds the default item until details arrive; its unlockValue picks the unlock dialog in
     * onChapter.
     */
    var unlockModuleItem = UnlockModuleItem()
    /**
     * When this is null, openChapter sends "0" as the member id.
     */
    var memberBean: MemberBean? = null
    var payDialog: Dialog? = null
    /**
     * Read from the view model each time; both unlock observers reopen the chapter named here.
     */
    val futureChapterId: String get() = viewModel.futureChapterId

    private var comicId = ""
    private var clickSource = ""
    private var source = ""
    /**
     * Mirrors the server flag from showDetails and collectResult, and blocks repeat collect
     * requests.
     */
    private var collected = false
    /**
     * False until the first readable chapter; it gates the first-read ads and the reader banner.
     */
    private var hasRead = false
    /**
     * Each of these two flags lets its action happen at most once per activity instance.
     */
    private var adAnnoyToastShown = false
    private var backOfferShown = false

    override fun getViewBinding(): ActivityComicDetailsBinding = ActivityComicDetailsBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<ComicDetailsViewModel> = ComicDetailsViewModel::class.java

    override fun initObserver() {
        viewModel.comicDetailsResult.observe(this) { showDetails(it) }
        viewModel.chapterResult.observe(this) { onChapter(it) }
        // Only a true value reopens the chapter; false or null does nothing.
        viewModel.serverCallbackResult.observe(this, ComicDetailsActivityObserverAdapter {
            if (it == true) {
                ToastUtil.showMessage("章节解锁成功")
                openChapter(futureChapterId)
            }
        })
        // An unpaid result shows PayFailedDialog and leaves the chapter locked.
        viewModel.payResult.observe(this) { paid ->
            if (paid) openChapter(futureChapterId) else showPayFailed()
        }
        viewModel.collectResult.observe(this) {
            collected = it
            showCollected()
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        // A missing extra becomes "", and the details request is still sent with it.
        comicId = intent.getStringExtra("id") ?: ""
        clickSource = intent.getStringExtra("clickSource") ?: ""
        source = intent.getStringExtra("source") ?: ""
        // The details arrive on comicDetailsResult and are handled by showDetails.
        viewModel.getComicUserClicksOnComic(comicId, clickSource)
        AdShowManager.showBannerAd(
            this, binding.bannerAdView,
            ComicDetailsActivityBottomBannerDelegate(adsViewModel, "detail_bottom"), currentVip
        )
    }

    override fun initClick() {
        // Only adding is wired up, so a collected comic ignores further taps.
        binding.collect.setOnClickListener { if (!collected) viewModel.collectAdd(comicId) }
        binding.gqjs.setOnClickListener { GqjsDialog(this, ComicDetailsActivityGqjsListener(this)).show() }
        binding.bullet.setOnClickListener {
            BulletDialog(this, ComicDetailsActivityBulletListener(this)).show()
        }
        // The top back button goes through the dispatcher, so it reaches leave() just as the
        // system back does.
        binding.topView.back.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = leave()
        })
    }

    private fun showDetails(data: ComicDetailsData) {
        // Every cached field is replaced from the new details before the views are redrawn.
        comicDetailsData = data
        unlockModuleItem = data.unlockModuleItem
        memberBean = data.memberBean
        collected = data.collected
        val info = data.comicInfo
        binding.topView.title.text = info?.name
        binding.name.text = info?.name
        // With no comic info this shows just " · ".
        binding.author.text = "${info?.author ?: ""} · ${info?.category ?: ""}"
        binding.intro.text = info?.intro
        GlideUtil.loadImage(this, info?.cover, binding.cover)
        showCollected()
        showChapters()
    }

    private fun showCollected() {
        binding.collect.text = if (collected) "已收藏" else "收藏"
    }

    private fun showChapters() {
        // The list is cleared first, so a redraw after an unlock does not duplicate rows.
        binding.chapterList.removeAllViews()
        comicDetailsData?.chapters?.forEach { chapter ->
            binding.chapterList.addView(TextView(this).apply {
                text = if (chapter.locked) "${chapter.name}（未解锁）" else chapter.name
                setPadding(32, 24, 32, 24)
                // Locked rows are tappable too; the backend decides through chapterResult whether
                // the chapter can be read.
                setOnClickListener { openChapter(chapter.id) }
            })
        }
    }

    private fun openChapter(chapterId: String) {
        viewModel.memberUserClicksOnChapter(memberBean?.id ?: "0", chapterId, "1")
    }

    private fun onChapter(chapter: ChapterReadData) {
        if (!chapter.readable) {
            // For example, unlockValue 3 opens the dialog asking for 3 ads, while 1 or 0 opens the
            // one-ad-or-pay dialog.
            if (unlockModuleItem.unlockValue > 1) showVipUnlock() else showPayDialog()
            return
        }
        binding.reader.visibility = View.VISIBLE
        binding.chapterTitle.text = "正在阅读：${chapter.name}"
        binding.barrageView.setBarrages(chapter.barrages)
        // Only a row still marked locked matches; it is unlocked locally and redrawn without
        // asking the backend again.
        comicDetailsData?.chapters?.find { it.id == chapter.chapterId && it.locked }?.let {
            it.locked = false
            showChapters()
        }
        // A task token takes precedence, so a first read that carries one gets the bonus offer
        // instead of the interstitial and VIP dialog.
        if (chapter.taskToken.isNotEmpty()) {
            showChapterBonus(chapter.taskToken)
        } else if (!hasRead && !currentVip) {
            // The first chapter read here: an interstitial, then the VIP offer above the reader.
            AdShowManager.showIntersAd(
                this, ComicDetailsActivityInterstitialToastDelegate(this, adsViewModel, "first_read"), currentVip
            )
            AfterIntersVipDialog(this, ComicDetailsActivityFirstReadVipListener(this)).show()
        }
        // The reader banner is attached only once, on the first readable chapter.
        if (!hasRead) {
            AdShowManager.showBannerAd(
                this, binding.readAdView,
                ComicDetailsActivityReaderBannerDelegate(adsViewModel, "read_bottom"), currentVip
            )
        }
        // Set after both first-read checks so that both of them see the first read.
        hasRead = true
    }

    /** One more reward ad after an ad unlock unlocks the next locked chapter too. */
    private fun showChapterBonus(taskToken: String) {
        // A tap shows a reward ad whose delegate reports taskToken as complete only if the reward
        // arrived before the ad closed.
        ComicLqflDialog(this, object : ComicLqflDialog.IClickListener {
            override fun onClick() {
                AdShowManager.showRewardAd(
                    this@ComicDetailsActivity,
                    ChapterBonusRewardAdDelegate(
                        this@ComicDetailsActivity, taskToken, adsViewModel, loadingDialog
                    ),
                    currentVip
                )
            }

            override fun onClose() {}

            // The native ad is placed in the container that the dialog hands over.
            override fun onShow(feedContainer: ViewGroup) {
                AdShowManager.showNativeAd(
                    this@ComicDetailsActivity, feedContainer, ChapterBonusAdDelegate(adsViewModel), currentVip
                )
            }
        }).show()
    }

    /** A chapter that takes several ads: the dialog counts them down. */
    private fun showVipUnlock() {
        // The listener receives the holder before the dialog exists and reads the dialog through
        // it later; a fresh IntRef starting at 0 goes with it.
        val dialog = Ref.ObjectRef<VipUnlockDialog>()
        dialog.element = VipUnlockDialog(
            this, "观看${unlockModuleItem.unlockValue}广告即可解锁章节",
            ComicDetailsActivityVipUnlockTipListener(this, Ref.IntRef(), dialog)
        )
        dialog.element.show()
        // The native ad goes into the dialog's own view after show().
        AdShowManager.showNativeAd(this, dialog.element.binding.nativeAdView, NoAdUnlockAdDelegate(adsViewModel), currentVip)
    }

    /** A chapter that takes one ad, or a payment. */
    private fun showPayDialog() {
        // The ad button calls sure() and the buy button calls close(), which starts payChapter;
        // the outcome comes back on payResult.
        payDialog = TipDialog(this, "解锁章节", "观看一个广告或购买即可阅读本章", "看广告解锁", "购买本章").apply {
            setTipListener(object : TipDialog.TipListener {
                override fun sure() {
                    AdShowManager.showRewardAd(
                        this@ComicDetailsActivity,
                        ComicDetailsActivityLookAdsDelegate(
                            this@ComicDetailsActivity, source, adsViewModel, "chapter_unlock", loadingDialog
                        ),
                        currentVip
                    )
                }

                override fun close() = viewModel.payChapter()
            })
            show()
        }
    }

    private fun showPayFailed() {
        // Held in a Ref so the listener can reach the dialog it belongs to.
        val dialog = Ref.ObjectRef<PayFailedDialog>()
        dialog.element = PayFailedDialog(this, PayFailedTipListener(dialog, this))
        dialog.element.show()
    }

    /** Leaving: a non-VIP reader gets the VIP offer once; closing it shows an interstitial and leaves. */
    private fun leave() {
        // VIPs leave at once; everyone else leaves at once from the second back press on.
        if (currentVip || backOfferShown) {
            finish()
            return
        }
        backOfferShown = true
        // Only onClose shows the interstitial and finishes; onClick does nothing.
        AfterIntersVipDialog(this, object : AfterIntersVipDialog.IClickListener {
            override fun onClose() {
                AdShowManager.showIntersAd(
                    this@ComicDetailsActivity,
                    ComicDetailsActivityInterstitialCouponDelegate(this@ComicDetailsActivity, adsViewModel, "back"),
                    currentVip
                )
                finish()
            }

            override fun onClick() {}

            override fun onShow(feedAdsView: ViewGroup?) {
                // Without a container no native ad is requested.
                feedAdsView ?: return
                AdShowManager.showNativeAd(this@ComicDetailsActivity, feedAdsView, BackDialogAdDelegate(adsViewModel), currentVip)
            }
        }).show()
    }

    /**
     * Public so that code outside this class can start the reward ad; completedCount is passed
     * through to the delegate unchanged.
     */
    fun showGqjsRewardAd(completedCount: Int) {
        AdShowManager.showRewardAd(this, GqjsRewardAdDelegate(completedCount, this, adsViewModel), currentVip)
    }

    fun showAdAnnoyToastOnce() {
        if (adAnnoyToastShown) return
        adAnnoyToastShown = true
        ToastUtil.showMessage("开通会员即可免除广告打扰")
    }
}
