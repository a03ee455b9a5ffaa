/*
 * Checks the ranking screen: each tab lists its own category, and the sort button reorders the
 * list and counts its ad. A slow answer for a tab the user has left must not land on the newer
 * tab. rows reads a tab's names from its page fragment, or returns an empty list while that page
 * doesn't exist yet.
 */
package com.zenvaza.catalog.comichome

import android.view.View
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.data.model.remote.SystemInfoData
import com.zenvaza.catalog.ui.activity.comic.ComicRankingActivity
import com.zenvaza.catalog.ui.adapter.comic.SearchAdapter
import com.zenvaza.catalog.ui.fragment.comic.ComicRankingFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ComicRankingTest : ComicTest() {
    private fun ComicRankingActivity.rows(tab: Int) = (supportFragmentManager.findFragmentByTag("f$tab") as ComicRankingFragment?)
        ?.let { (it.binding.recyclerView.adapter as SearchAdapter).list.map { c -> c.name } }.orEmpty()

    @Test
    fun tabsAndSortsRankTheirCategory() {
        signIn()
        // Listing CLICK_RANK as a special interstitial makes both opening the screen and swiping
        // pages show it, giving the count of 2 below.
        AppDataManager.systemInfoData = SystemInfoData(specialInters = listOf(AdTrigger.CLICK_RANK.value))
        val page = launch(ComicRankingActivity::class.java)
        settle { page.rows(0).isNotEmpty() }
        assertEquals("竹马的约定", page.rows(0).first())
        assertEquals(1, shows(AdTrigger.COMIC_RANK_BOTTOM.value))

        page.binding.riBt.performClick()
        settle { page.rows(0).first() == "同居日记" }
        assertEquals(listOf("同居日记", "雪落长安", "将军与书生"), page.rows(0).take(3))
        assertEquals(page.getColor(R.color.white), page.binding.riBt.currentTextColor)
        assertEquals(View.INVISIBLE, page.binding.zongImg.visibility)
        assertEquals(1, shows(AdTrigger.COMIC_RANK_SORT.value))

        page.binding.viewPager.currentItem = 1
        settle { page.rows(1).isNotEmpty() }
        assertEquals("恋爱合约", page.rows(1).first())
        assertEquals(2, shows(AdTrigger.CLICK_RANK.value)) // the first page's and the swipe's
    }

    @Test
    fun aLateRankingOfTheTabLeftIsNotShownOnTheNewOne() {
        signIn()
        // The stock handler is wrapped, so only requests for the first tab's type, danman, are
        // delayed.
        val ranking = backend.routes.getValue("api/comic/ranking")
        backend.route("api/comic/ranking") { req ->
            // Waiting on the backend's lock lets the other tab's request overtake this one.
            if (req.str("type") == "danman") (backend as java.lang.Object).wait(800)
            ranking(req)
        }
        val page = Robolectric.buildActivity(ComicRankingActivity::class.java).setup().get()
        settle(100)
        page.binding.viewPager.currentItem = 1
        settle { page.rows(1).isNotEmpty() }
        // The second tab shows its own first row, not the delayed danman answer that arrives
        // later.
        assertEquals("地下城猎人", page.rows(1).first())
    }
}
