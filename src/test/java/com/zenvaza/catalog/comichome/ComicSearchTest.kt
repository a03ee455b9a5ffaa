/*
 * Checks comic search. Hot labels are ordered by count, and a search is gated behind ads for users
 * without comic VIP. Comic VIPs search at once, with a two-character minimum. Special labels that
 * find nothing offer VIP. search signs in with the given comicVip flag, turns searchBool off in
 * the system config, launches the screen and waits for the hot labels to appear.
 */
package com.zenvaza.catalog.comichome

import android.view.View
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.data.model.remote.SystemConfig
import com.zenvaza.catalog.data.model.remote.SystemInfoData
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.comic.ComicDetailsActivity
import com.zenvaza.catalog.ui.activity.comic.ComicSearchActivity
import com.zenvaza.catalog.ui.adapter.comic.SearchAdapter
import com.zenvaza.catalog.ui.dialog.comic.SearchTipDialog
import com.zenvaza.catalog.ui.dialog.comic.SearchVipDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ComicSearchTest : ComicTest() {
    private fun search(comicVip: Boolean): ComicSearchActivity {
        signIn { this.comicVip = comicVip }
        // The config is set before launch so the screen reads it from the start.
        AppDataManager.systemInfoData = SystemInfoData(system = SystemConfig(searchBool = false))
        val page = launch(ComicSearchActivity::class.java)
        settle { page.binding.label.childCount > 0 }
        return page
    }

    private fun ComicSearchActivity.results() = (binding.recyclerView.adapter as SearchAdapter).list.map { it.name }

    @Test
    fun hotLabelsByCountAndASearchUnlockedByTwoAds() {
        val page = search(comicVip = false)
        assertEquals(listOf("竹马", "古风", "恋爱", "云中"), texts(page.binding.label).take(4))
        click(page.binding.label, "云中")
        settle { dialog() is SearchTipDialog }
        // While the tip dialog is up, the banner holds no ad view.
        assertEquals(0, page.binding.bannerAdView.childCount)
        assertTrue(find(dialog().window!!.decorView, "看一则广告完成一次搜索\n开通VIP永久解锁搜索功能") != null)
        // One tap on 看广告 leads to two unlock-ad impressions and one completed-search behaviour
        // before the results show.
        click(dialog().window!!.decorView, "看广告")
        settle { page.results().isNotEmpty() }
        assertEquals(listOf("云中剑客"), page.results())
        assertEquals(2, shows(AdTrigger.COMIC_SEARCH_UNLOCK.value))
        assertEquals(1, behaviors(BehaviorTrigger.AD_COMPLETE_SEARCH.value))
    }

    @Test
    fun comicVipSearchesAtOnceAfterTwoCharactersAndOpensARow() {
        val page = search(comicVip = true)
        // An entry of one letter padded with spaces is rejected with the minimum-length toast.
        page.binding.searchEt.setText(" a ")
        page.binding.search.performClick()
        assertEquals("请输入至少两个关键字", ShadowToast.getTextOfLatestToast())
        page.binding.searchEt.setText("古风")
        page.binding.search.performClick()
        settle { page.results().isNotEmpty() }
        assertEquals(listOf("听雨楼", "江湖夜雨", "天工开物记", "月下琴师", "雪落长安", "将军与书生"), page.results())
        // A comic VIP sees no unlock ads, and the hot labels hide once results show.
        assertEquals(0, shows(AdTrigger.COMIC_SEARCH_UNLOCK.value))
        assertEquals(View.GONE, page.binding.hotLayout.visibility)
        page.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = startedIntent(page)!!
        assertEquals(ComicDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("c9" to "搜索", intent.getStringExtra("id") to intent.getStringExtra("clickSource"))
    }

    @Test
    fun emptySpecialSearchOffersVipButATypedOneDoesNot() {
        val page = search(comicVip = true)
        // A special label that finds nothing opens the VIP offer over the empty image; closing it
        // restores the hot labels and keeps the list hidden.
        click(page.binding.specialLabel, "木瓜黄")
        settle { dialog() is SearchVipDialog }
        assertEquals(View.VISIBLE, page.binding.bgImg.visibility)
        click(dialog().window!!.decorView, "关闭")
        assertEquals(View.VISIBLE, page.binding.hotLayout.visibility)
        assertEquals(View.GONE, page.binding.recyclerView.visibility)

        page.binding.searchEt.setText("没有这本")
        page.binding.search.performClick()
        settle(800)
        // A typed search with no results leaves the count at one VIP dialog, so only special
        // labels bring up the offer.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is SearchVipDialog })

        click(page.binding.specialLabel, "董卓")
        settle { ShadowDialog.getShownDialogs().count { it is SearchVipDialog } == 2 }
        (dialog() as SearchVipDialog).binding.content.performClick()
        // Tapping the content sets the static goVip and onlyAliPay flags and finishes the page;
        // both are reset so later tests start clear.
        assertTrue(MainActivity.goVip && MainActivity.onlyAliPay && page.isFinishing)
        MainActivity.goVip = false
        MainActivity.onlyAliPay = false
        settle { behaviors(BehaviorTrigger.COMIC_SEARCH_VIP_MASK_CLICK.value) > 0 }
        // One mask-close event, from the first dialog's close button, alongside the mask click.
        assertEquals(1, behaviors(BehaviorTrigger.COMIC_SEARCH_VIP_MASK_CLOSE.value))
    }
}
