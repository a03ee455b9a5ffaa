/*
 * Checks the comic home tab on MainActivity. It covers the first label page's banners, the grid
 * and its ad row, the buttons that open the ranking, guoman and search screens, and the late-night
 * reservation flow. girlPage signs in, launches MainActivity and waits for the label page's
 * adapter to fill. Each test then works on that page and reads the intents main starts.
 */
package com.zenvaza.catalog.comichome

import androidx.recyclerview.widget.GridLayoutManager
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.comic.ComicDetailsActivity
import com.zenvaza.catalog.ui.activity.comic.ComicRankingActivity
import com.zenvaza.catalog.ui.activity.comic.ComicSearchActivity
import com.zenvaza.catalog.ui.activity.comic.OtherComicActivity
import com.zenvaza.catalog.ui.adapter.comic.ComicClassAdapter
import com.zenvaza.catalog.ui.dialog.new_dialog.NightComicClaimDialog
import com.zenvaza.catalog.ui.dialog.new_dialog.NightComicVipDialog
import com.zenvaza.catalog.ui.dialog.new_dialog.NightComicNewDialog
import com.zenvaza.catalog.ui.fragment.comic.ComicFragment
import com.zenvaza.catalog.ui.fragment.comic.ComicLabelFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** On a phone-sized screen, so the grid gets room under the home's banners and ads. */
@Config(qualifiers = "h800dp")
class ComicHomeTest : ComicTest() {
    /**
     * Set by girlPage, so tests can read the intents this activity starts.
     */
    private lateinit var main: MainActivity

    /** The comic tab's first label page (女生), once its comics are in. */
    private fun girlPage(): ComicLabelFragment {
        signIn()
        main = launch(MainActivity::class.java)
        // The home fragment is tagged with the navigation item's id written as text.
        val home = main.supportFragmentManager.findFragmentByTag("${R.id.navigation_comic}") as ComicFragment
        val page = home.childFragmentManager.fragments.first() as ComicLabelFragment
        settle { (page.binding.recyclerView.adapter as ComicClassAdapter).list.isNotEmpty() }
        return page
    }

    @Test
    fun homeShowsBannersByWeightAndAnAdRowAndOpensScreens() {
        val page = girlPage()
        assertEquals(listOf("将军与书生", "地下城猎人"), texts(page.binding.bannerLayout))
        val list = (page.binding.recyclerView.adapter as ComicClassAdapter).list
        // A null entry is the ad row; only index 6 is null, and the span lookup gives it both grid
        // columns.
        assertEquals(listOf(6), list.indices.filter { list[it] == null })
        assertEquals(2, (page.binding.recyclerView.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(6))
        page.binding.recyclerView.scrollToPosition(6)
        // Scrolling binds the ad row, so its impression is added to the page's own.
        settle { shows("comic_home") == 2 } // the page's native ad and the ad row's
        assertEquals(2, shows("comic_home"))
        click(page.binding.bannerLayout, "地下城猎人")
        val details = startedIntent(main)!!
        assertEquals(ComicDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("c25", details.getStringExtra("id"))
        // The ranking, guoman and search buttons sit on the parent ComicFragment's view, not on
        // the label page.
        val view = page.requireParentFragment().requireView()
        assertEquals(listOf(ComicRankingActivity::class.java, OtherComicActivity::class.java, ComicSearchActivity::class.java)
            .map { it.name }, listOf("排行榜", "国漫", "搜索漫画").map { click(view, it); startedIntent(main)!!.component!!.className })
    }

    @Test
    fun lateNightReservationByThreeAdsLeadsToTheVipOffer() {
        val page = girlPage()
        page.binding.nightBt.performClick()
        val reserve = dialog() as NightComicNewDialog
        assertEquals("(0/3)", reserve.binding.progressTv.text.toString())
        // Each tap on the image counts one ad toward the reservation, taking the progress from 0/3
        // to 1/3; after the third tap the dialog closes.
        reserve.binding.bgImg.performClick()
        settle(300)
        assertEquals("(1/3)", reserve.binding.progressTv.text.toString())
        repeat(2) { reserve.binding.bgImg.performClick(); settle(300) }
        assertFalse(reserve.isShowing)
        assertEquals(3, behaviors(BehaviorTrigger.CLICK_NIGHT_RESERVE.value))
        (dialog() as NightComicClaimDialog).binding.body.performClick()
        settle(300)
        (dialog() as NightComicVipDialog).binding.body.performClick()
        // The VIP dialog sets the static goVip flag and starts MainActivity again; the flag is
        // reset so later tests in the same process don't see it.
        assertTrue(MainActivity.goVip)
        MainActivity.goVip = false
        assertEquals(MainActivity::class.java.name, startedIntent(main)!!.component!!.className)
        assertEquals(1, shows("night_dialog2"))
    }
}
