/*
 * Covers SplashActivity's routing. route builds the activity from an Intent and waits up to 8000
 * ms for the screen it opens. Tests first change the signed-in user, SpUtil flags or backend
 * config, then assert what comes next: gender selection for a new device, MainActivity or
 * TeenagerMainActivity for a known user, SplashAdsActivity when frontAd is on, and
 * PrivateZoneActivity with forcePay for a risk user. Other tests check that launch extras become
 * ProductSourceInfo and that an offline start waits for the network.
 */
package com.zenvaza.catalog.startup

import android.content.Intent
import android.net.ConnectivityManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdBehavior
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.common.utils.SpUtil
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.data.model.remote.ProductSourceInfo
import com.zenvaza.catalog.ui.activity.GenderSelectActivity
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.SplashActivity
import com.zenvaza.catalog.ui.activity.SplashAdsActivity
import com.zenvaza.catalog.ui.activity.TeenagerMainActivity
import com.zenvaza.catalog.ui.activity.comic.PrivateZoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

class SplashTest : StartupTest() {

    /** Runs the splash screen until it opens the next screen. */
    private fun route(intent: Intent = Intent()): Intent {
        // The !! fails the test when no screen is opened within 8000 ms.
        return next(Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get(), 8000)!!
    }

    @Test
    fun launchSourceIsKept() {
        val intent = Intent().putExtra("sourceType", "push").putExtra("currentType", "comic")
        // Only create runs here: the source extras are stored during creation, before any routing.
        Robolectric.buildActivity(SplashActivity::class.java, intent).create()
        assertEquals(ProductSourceInfo("push", "comic", "", "", ""), AppDataManager.productSourceInfo)
    }

    @Test
    fun newDeviceLogsInSeesTheSplashAdAndChoosesAGender() {
        // A fresh device logs in by identity, opens the app, loads user info and shows one splash
        // ad before asking for a gender.
        assertEquals(GenderSelectActivity::class.java.name, route().component?.className)
        assertTrue(App.token.isNotEmpty())
        assertTrue(backend.requests.containsAll(listOf("api/user/loginByIdentity", "api/system/openApp", "api/user/info")))
        settle { adEvents(AdTrigger.LOAD_SPLASH.value, AdBehavior.AD_CLOSE.type) > 0 }
        assertEquals(1, adEvents(AdTrigger.LOAD_SPLASH.value, AdBehavior.AD_CLOSE.type))
    }

    @Test
    fun offlineSplashWaitsAndGoesOnOnceOnline() {
        val cm = App.instance.getSystemService(ConnectivityManager::class.java)
        val online = cm.getNetworkCapabilities(cm.activeNetwork)
        // Empty NetworkCapabilities make the active network look offline; the original
        // capabilities are kept so the network can be restored.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        settle { ShadowToast.getTextOfLatestToast() == "网络未连接" }
        // While offline the splash toasts 网络未连接 and opens nothing.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        // Restoring the capabilities lets the same splash continue without being relaunched.
        assertEquals(GenderSelectActivity::class.java.name, next(splash, 8000)?.component?.className)
    }

    @Test
    fun staleTokenIsReplacedByANewLogin() {
        // A stale token is replaced through a new loginByIdentity call.
        App.token = "stale"
        route()
        assertNotEquals("stale", App.token)
        assertTrue("api/user/loginByIdentity" in backend.requests)
    }

    @Test
    fun knownUserGoesToMainOrTeenMode() {
        signIn()
        SpUtil.putBoolean(App.instance, "KEY_COUPON_SHOW", true)
        assertEquals(MainActivity::class.java.name, route().component?.className)
        // With TEENAGER set, the same user is routed to teen mode instead.
        SpUtil.putBoolean(App.instance, "TEENAGER", true)
        assertEquals(TeenagerMainActivity::class.java.name, route().component?.className)
    }

    @Test
    fun frontAdSendsToThePreAdPage() {
        // frontAd turns on the pre-ad page, and initAllConfigSuccess tells that page the config is
        // already loaded.
        backend.config.getAsJsonObject("sys").getAsJsonObject("ad").addProperty("frontAd", true)
        val next = route()
        assertEquals(SplashAdsActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("initAllConfigSuccess", false))
    }

    @Test
    fun riskUserWithoutVipIsSentToPay() {
        // noRisk false without VIP routes straight to forced pay and logs one
        // RISK_CONTROL_GUIDE_SHOWN behavior.
        signIn { noRisk = false }
        val next = route()
        assertEquals(PrivateZoneActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("forcePay", false))
        settle { behaviors(BehaviorTrigger.RISK_CONTROL_GUIDE_SHOWN.value) > 0 }
        assertEquals(1, behaviors(BehaviorTrigger.RISK_CONTROL_GUIDE_SHOWN.value))
    }
}
