/*
 * Tests the VIP centre screens that let a user pick a dressing, a nameplate or a wall, view
 * packages, or open the welfare list. A pick is judged by the row state texts, the value the
 * backend saved under "dress2" for nameplates and "dress4" for walls, and the behavior counters it
 * logged. The list rows are reached through the helpers row and state, which need the row to be
 * laid out. Tapping a row that is not owned only shows a toast. Tapping an owned row moves "in
 * use" to it.
 */
package com.zenvaza.catalog.vipmine

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.ui.activity.mine.VIPPayActivity
import com.zenvaza.catalog.ui.activity.vip.ComicOutActivity
import com.zenvaza.catalog.ui.activity.vip.ExclusiveWallActivity
import com.zenvaza.catalog.ui.dialog.mine.VipNoteDialog
import com.zenvaza.catalog.ui.fragment.vip.MedalFragment
import com.zenvaza.catalog.ui.fragment.vip.VipFragment
import com.zenvaza.catalog.ui.fragment.vip.WallFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class VipCentreTest : VipMineTest() {

    @Test
    fun exclusiveWallUsesAnOwnedWallOnlyAndLogsLeaving() {
        val user = user()
        val controller = Robolectric.buildActivity(ExclusiveWallActivity::class.java).setup()
        val page = controller.get()
        // Lets the asset list load before the rows are read.
        settle()
        val list = page.requireViewById<RecyclerView>(R.id.recycler_view)
        assertTrue("专属背景墙" in texts(page))
        // The expected states are in use, usable and not owned.
        assertEquals(listOf("使用中", "使用", "未拥有"), (0..2).map { state(list, it) })
        // An unowned wall must not change the choice, only show a toast.
        row(list, 2).performClick()
        settle()
        assertEquals("您还未拥有该装扮哦~", toast())
        row(list, 1).performClick()
        // Picking the owned second wall moves the in-use state off the first row.
        settle { state(list, 1) == "使用中" }
        assertEquals("使用", state(list, 0))
        assertEquals("w2", user.store["dress4"])
        assertEquals(1, behaviors(BehaviorTrigger.COMIC_CHANGE_WALL_CLICK.value))
        // Pausing the page counts as leaving, which logs the close behavior exactly once.
        controller.pause()
        settle { behaviors(BehaviorTrigger.COMIC_WALL_CLOSE.value) > 0 }
        assertEquals(1, behaviors(BehaviorTrigger.COMIC_WALL_CLOSE.value))
    }

    @Test
    fun vipTabPicksANameplateAndAWall() {
        val user = user()
        val vip = tab(R.id.navigation_vip).getCurrentFragment() as VipFragment
        val medals = vip.binding.medalContainer.requireViewById<RecyclerView>(R.id.recycler_view)
        val walls = vip.binding.wallContainer.requireViewById<RecyclerView>(R.id.recycler_view)
        // The backend gives 6 nameplates and 4 walls.
        assertEquals(listOf(6, 4), listOf(medals.adapter!!.itemCount, walls.adapter!!.itemCount))
        row(medals, 1).performClick()
        row(walls, 1).performClick()
        settle { state(medals, 1) == "使用中" && state(walls, 1) == "使用中" }
        assertEquals(listOf("使用", "使用"), listOf(state(medals, 0), state(walls, 0)))
        // The two choices are saved under separate keys, so one pick never overwrites the other.
        assertEquals(listOf("m2", "w2"), listOf(user.store["dress2"], user.store["dress4"]))
        assertEquals(1, behaviors(BehaviorTrigger.COMIC_VIP_CHANGE_NAMEPLATE_CLICK.value))
        assertEquals(1, behaviors(BehaviorTrigger.COMIC_VIP_CHANGE_WALL_CLICK.value))
        // A refreshed list, shorter and with nothing in use, takes a pick too.
        backend.route("api/asset/list") { req ->
            val id = if (req.str("type") == "2") "m1" else "w1"
            // A single unlocked asset per type with useDress 0, so the list has nothing in use
            // after refresh.
            listOf(mapOf("userAssetId" to "${user.id}-$id", "assetName" to id, "img" to "", "unlock" to 1, "useDress" to 0))
        }
        // The child fragments are refreshed directly so that they load the new route.
        vip.childFragmentManager.fragments.forEach { (it as? MedalFragment)?.refreshData(); (it as? WallFragment)?.refreshData() }
        settle { medals.adapter!!.itemCount == 1 && walls.adapter!!.itemCount == 1 }
        row(medals, 0).performClick()
        row(walls, 0).performClick()
        settle { state(medals, 0) == "使用中" && state(walls, 0) == "使用中" }
        // Even in a one-row list with nothing in use, tapping the row must select it and save its
        // id.
        assertEquals(listOf("使用中", "使用中", "m1", "w1"), listOf(state(medals, 0), state(walls, 0), user.store["dress2"], user.store["dress4"]))
    }

    @Test
    fun vipTabShowsThePreselectedPackagesNoteAndBuysIt() {
        user()
        val main = tab(R.id.navigation_vip)
        val vip = main.getCurrentFragment() as VipFragment
        // The preselected package sets the buy label and price.
        assertEquals("立即开通 ￥168", vip.binding.btnBuy.text.toString())
        // The preselected third package, at first cut off at the edge, was scrolled fully into view.
        assertEquals(2, (vip.binding.recyclerPackage.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition())
        vip.binding.tvNote.performClick()
        val note = ShadowDialog.getLatestDialog() as VipNoteDialog
        // The note dialog shows text for the preselected package.
        assertTrue(note.binding.text.text.startsWith("年卡一次开通366天"))
        note.binding.close.performClick()
        assertFalse(note.isShowing)
        val pay = startedBy(main) { vip.binding.btnBuy.performClick() }!!
        assertEquals(VIPPayActivity::class.java.name, pay.component!!.className)
        // Buying passes the package id, the member page source and the price as strings.
        assertEquals(listOf("v3", "会员页", "168"), listOf("priceId", "purchaseSource", "price").map { pay.getStringExtra(it) })
    }

    @Test
    fun comicOutShowsFiveWelfareRowsAndItsInterstitial() {
        user()
        val page = launch(ComicOutActivity::class.java)
        // The welfare list has five rows.
        assertEquals(5, page.requireViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertTrue(texts(page).containsAll(listOf("漫外福利", "漫外福利1")))
        // Opening the page also reports the interstitial trigger point.
        assertTrue(backend.adEvents.any { it["triggerPoint"] == "out_inters" })
    }
}
