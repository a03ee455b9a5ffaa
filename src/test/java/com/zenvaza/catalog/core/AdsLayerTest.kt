/*
 * Checks the timed interstitials MainActivity schedules and the banner's reports. It writes
 * systemInfo settings into the backend config before launching, then reads the backend's ad events
 * by trigger point.
 */
package com.zenvaza.catalog.core

import com.google.gson.JsonArray
import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.mine.SettingActivity
import com.zenvaza.catalog.ui.activity.video.VideoSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** the timed interstitials MainActivity starts, and the banner reports. */
class AdsLayerTest : AppTest() {

    private fun events(trigger: String) = backend.adEvents.filter { it["triggerPoint"] == trigger }

    /**
     * Sets a 1-second interval, whether the ad may show over any page, and the list of allowed
     * pages; it must run before launch so the app loads these values.
     */
    private fun interstitials(global: Boolean, vararg locations: String) {
        backend.config.getAsJsonObject("systemInfo").apply {
            addProperty("intersSeconds", 1)
            addProperty("globalInters", global)
            add("intersLocations", JsonArray().apply { locations.forEach { add(it) } })
        }
    }

    @Test
    fun pageTimeInterstitialWaitsForAnAllowedPage() {
        signIn()
        interstitials(false, "search")
        launch(MainActivity::class.java)
        settle(3000)
        // home is not an allowed page, so even after 3 s no page-time ad shows over MainActivity.
        assertTrue(events("page_time").isEmpty())
        // The ready flag outlives the timer: the next allowed page shows the ad.
        launch(VideoSearchActivity::class.java) { events("page_time").size == 2 }
        // Both a show and a close are reported under page_time.
        assertEquals(setOf("show", "close"), events("page_time").map { it["behaviorType"] }.toSet())
    }

    @Test
    fun globalInterstitialShowsOverAnyPage() {
        signIn()
        interstitials(true)
        launch(MainActivity::class.java) { events("global_time").size == 2 }
        assertEquals(2, events("global_time").size)
    }

    @Test
    fun vipGetsNoTimedInterstitial() {
        signIn { vip = true }
        interstitials(true, "home")
        launch(MainActivity::class.java)
        settle(3000)
        // A VIP user gets neither timed interstitial, even with both enabled.
        assertTrue(events("global_time").isEmpty() && events("page_time").isEmpty())
    }

    @Test
    fun bannerReportsRequestThenShowUnderOneGroup() {
        signIn()
        launch(SettingActivity::class.java) { events("setting_bottom").size >= 2 }
        val banner = events("setting_bottom")
        assertEquals(setOf("request", "show"), banner.map { it["behaviorType"] }.toSet())
        // The request and the show share a single groupId.
        assertEquals(1, banner.map { it["groupId"] }.toSet().size)
    }
}
