/*
 * Exercises MainActivity after start-up: night and coupon ads, tab switching, the free VIP reward
 * chain, the back-press ads dialog, the earn tab's H5 SDK bridge and the update dialog. Ad traffic
 * is checked by counting backend ad events per trigger point and behavior type, with show and
 * reward holding AdBehavior type values. Dialogs are reached through ShadowDialog and clicked by
 * their visible text.
 */
package com.zenvaza.catalog.startup

import android.content.Intent
import android.os.Looper
import android.view.View
import com.cssy.h5sdk.SdkFragment
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdBehavior
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.common.utils.SpUtil
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.data.model.remote.SystemInfoData
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.dialog.new_dialog.XsflDialog
import com.zenvaza.catalog.ui.fragment.novel.NovelFragment
import com.zenvaza.catalog.ui.fragment.vip.VipFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class MainTest : StartupTest() {
    private val show = AdBehavior.AD_SHOW.type
    private val reward = AdBehavior.AD_REWARD.type

    private fun main(): MainActivity = launch(MainActivity::class.java)

    private fun dialogRoot() = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun nightAdsThenTheGiftOnlyOnce() {
        user()
        // Only night_comic is listed as a special interstitial, so it and the coupon gift are the
        // ads expected at launch.
        AppDataManager.systemInfoData = SystemInfoData(specialInters = listOf("night_comic"))
        main()
        settle { adEvents("coupon", show) > 0 }
        assertEquals(1, adEvents("night_comic", AdBehavior.AD_CLOSE.type))
        assertEquals(2, adEvents("night_comic", show)) // the interstitial and the native ad
        // Taking the gift plays one rewarded coupon ad.
        click(dialogRoot(), "立即领取")
        settle { adEvents("coupon", reward) > 0 }
        assertEquals(1, adEvents("coupon", reward))
        // A second launch must not bring XsflDialog back; KEY_COUPON_SHOW records that it has been
        // shown.
        main()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is XsflDialog })
        assertTrue(SpUtil.getBoolean(App.instance, "KEY_COUPON_SHOW"))
    }

    @Test
    fun tabsSwitchAndGoVipOpensTheVipTab() {
        user()
        // Listing navigation_changed in specialInters makes a tab switch show one interstitial.
        backend.config.getAsJsonObject("systemInfo").getAsJsonArray("specialInters").add("navigation_changed")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val page = controller.get()
        settle { AppDataManager.systemInfoData != null }
        page.findViewById<View>(R.id.navigation_novel)!!.performClick()
        assertTrue(page.getCurrentFragment() is NovelFragment)
        settle { adEvents("navigation_changed", show) > 0 }
        assertEquals(1, adEvents("navigation_changed", show))
        // goVip is read on resume: the page moves to VipFragment and clears the flag.
        MainActivity.goVip = true
        controller.pause().resume()
        assertTrue(page.getCurrentFragment() is VipFragment)
        assertFalse(MainActivity.goVip)
    }

    @Test
    fun freeVipChainStopsAtTheTotal() {
        user()
        // Called with 0 and 2, the chain plays two rewarded no_ad ads and then shows the
        // all-claimed toast; 3000 ms covers both ads.
        main().showFreeVipRewardAd(0, 2)
        val last = "今日免费会员已全部领完，明日再来碰碰运气~"
        settle(3000) { ShadowToast.getTextOfLatestToast() == last }
        assertEquals(last, ShadowToast.getTextOfLatestToast())
        assertEquals(2, adEvents("no_ad", reward))
    }

    @Test
    fun backOffersAdsThenLeaves() {
        val user = user()
        // An open record r1, set as current, lets the exit path close it, which appears as r1 in
        // closedRecords.
        user.list<String>("openRecords").add("r1")
        App.instance.setRecordsId("r1")
        val page = main()
        page.onBackPressedDispatcher.onBackPressed()
        val ads = page.adsDialog!!.window!!.decorView
        // Watching one ad updates the dialog's counter to 1 and logs one reward under
        // OUT_REWARDED.
        click(ads, "看广告")
        settle { adEvents(AdTrigger.OUT_ADS_BACK.value, show) > 0 }
        assertTrue(find(ads, "看完广告领福利，已看 1 个") != null)
        assertEquals(1, adEvents(AdTrigger.OUT_REWARDED.value, reward))
        // 退出 closes the record before the page finishes.
        click(ads, "退出")
        settle { user.list<String>("closedRecords").isNotEmpty() }
        assertEquals(listOf("r1"), user.list<String>("closedRecords"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun earnTabRewardAndDialogAreReportedToThePage() {
        user()
        val page = main()
        page.selectTab(R.id.navigation_earn)
        // The earn tab hosts an SdkFragment, and events the page passes back show up as texts in
        // its view.
        val sdk = (page.fragments.getValue(R.id.navigation_earn) as SdkFragment).requireView()
        click(sdk, "看视频领奖励")
        settle { texts(sdk).any { "home.reward.close" in it } }
        assertTrue(texts(sdk).any { "home.reward.show" in it && "home.reward.close" in it && "transId" in it })
        click(sdk, "签到")
        // Idling lets the sign-in dialog appear. Its close button stays disabled for three
        // seconds, so the looper is advanced four seconds before the click.
        shadowOf(Looper.getMainLooper()).idle()
        val close = find(dialogRoot(), "关闭")!!
        assertFalse(close.isEnabled)
        assertTrue(find(dialogRoot(), "3s后可关闭") != null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        close.performClick()
        // Closing reports home.dialog.close to the SDK page and logs one dialog ad show.
        assertTrue(texts(sdk).any { "home.dialog.close" in it })
        settle { adEvents("dialog", show) > 0 }
        assertEquals(1, adEvents("dialog", show))
    }

    @Test
    fun updateOpensTheApkAndClosingAForcedOneIsRemembered() {
        val user = signIn()
        // KEY_COUPON_SHOW is set so the coupon dialog stays away and the latest dialog is the
        // update prompt.
        SpUtil.putBoolean(App.instance, "KEY_COUPON_SHOW", true)
        var page = main()
        click(dialogRoot(), "立即更新")
        // 立即更新 starts an ACTION_VIEW intent for the APK and dismisses the dialog.
        assertEquals(Intent.ACTION_VIEW, startedIntent(page)?.action)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // A forced update offers 退出 instead; leaving records update-101 in closedUpdates and
        // finishes the page.
        backend.config.getAsJsonObject("version").addProperty("isForceUpdate", true)
        page = main()
        click(dialogRoot(), "退出")
        settle { "update-101" in user.list<String>("closedUpdates") }
        assertTrue(page.isFinishing)
    }
}
