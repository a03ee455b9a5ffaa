/*
 * Covers SplashAdsActivity, the pre-ad page: watching the configured number of rewarded ads, the
 * VIP tip after a full cycle, routing risk users to PrivateZoneActivity, loading config when
 * launched without it, and the floating icon's report. preAdPage seeds AdData and marks config as
 * loaded. clearFlags resets MainActivity's static VIP flags after each test so they cannot leak
 * into later tests.
 */
package com.zenvaza.catalog.startup

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdBehavior
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.common.utils.SpUtil
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.data.model.remote.AdData
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.SplashAdsActivity
import com.zenvaza.catalog.ui.activity.comic.PrivateZoneActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SplashAdsTest : StartupTest() {

    /** The pre-ad page with its config already loaded, asking for [ads] ads. */
    private fun preAdPage(ads: Int): SplashAdsActivity {
        // A buttonCooldown of 0 lets the watch button be pressed again right after an ad.
        AppDataManager.setAdData(AdData(numberOfAds = ads, buttonCooldown = 0))
        return launch(SplashAdsActivity::class.java, Intent().putExtra("initAllConfigSuccess", true))
    }

    private fun watch(page: SplashAdsActivity) {
        // 600 ms gives the rewarded ad time to play and the page time to update after each press.
        click(page.window.decorView, "观看广告")
        settle(600)
    }

    @After
    fun clearFlags() {
        MainActivity.goVip = false
        MainActivity.splashGoVip = false
    }

    @Test
    fun watchingEveryAdOpensMain() {
        signIn()
        val page = preAdPage(2)
        watch(page)
        // With two ads configured, one watch shows 已观看 1/2 and the second opens MainActivity.
        assertTrue(find(page.window.decorView, "已观看 1/2") != null)
        watch(page)
        assertEquals(MainActivity::class.java.name, next(page)?.component?.className)
        assertEquals(2, adEvents(AdTrigger.OUT_REWARDED.value, AdBehavior.AD_REWARD.type))
        assertEquals(1, SpUtil.getInt(page, "KEY_USER_LOOK_COUNT", 0))
        assertTrue(behaviors(BehaviorTrigger.COMIC_HOME_FRONT_SHOW.value) > 0)
    }

    @Test
    fun afterAFullCycleTheTipOffersVip() {
        signIn()
        // With FIRST_LOOK_ADS set, one watch out of three already brings up the tip dialog.
        // Closing it sets both VIP flags and opens MainActivity.
        SpUtil.putBoolean(App.instance, "FIRST_LOOK_ADS", true)
        val page = preAdPage(3)
        watch(page)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.close)!!.performClick()
        assertTrue(MainActivity.goVip && MainActivity.splashGoVip)
        assertEquals(MainActivity::class.java.name, startedIntent(page)?.component?.className)
    }

    @Test
    fun riskLayerUserIsSentToPay() {
        // A RISK privateZoneLayer sends the user to PrivateZoneActivity after one ad and logs one
        // RISK_CONTROL_GUIDE_SHOWN behavior.
        signIn { privateZoneLayer = "RISK" }
        val page = preAdPage(1)
        watch(page)
        assertEquals(PrivateZoneActivity::class.java.name, next(page)?.component?.className)
        settle { behaviors(BehaviorTrigger.RISK_CONTROL_GUIDE_SHOWN.value) > 0 }
        assertEquals(1, behaviors(BehaviorTrigger.RISK_CONTROL_GUIDE_SHOWN.value))
    }

    @Test
    fun riskUserCannotWatchAndIsSentToPay() {
        // With noRisk false, the watch press opens PrivateZoneActivity with forcePay rather than
        // playing an ad.
        signIn { noRisk = false }
        val page = preAdPage(3)
        watch(page)
        val pay = startedIntent(page)!!
        assertEquals(PrivateZoneActivity::class.java.name, pay.component?.className)
        assertTrue(pay.getBooleanExtra("forcePay", false))
    }

    @Test
    fun withoutConfigThePageLoadsItAndLogsInAgain() {
        App.token = "stale"
        // Without initAllConfigSuccess the page loads config, logs in again and calls openApp; the
        // launch waits for the openApp request.
        launch(SplashAdsActivity::class.java) { "api/system/openApp" in backend.requests }
        assertNotEquals("stale", App.token)
        assertTrue(backend.requests.containsAll(listOf("api/system/config", "api/user/login", "api/system/openApp")))
    }

    @Test
    fun floatingIconReportsTheJump() {
        signIn()
        val page = preAdPage(3)
        val content = page.splashFragment!!.view as ViewGroup
        // The floating icon is taken to be the last child of the splash fragment's root view.
        content.getChildAt(content.childCount - 1).performClick()
        settle { behaviors(BehaviorTrigger.COMIC_FRONT_JUMP_URL.value) > 0 }
        assertEquals(1, behaviors(BehaviorTrigger.COMIC_FRONT_JUMP_URL.value))
    }
}
