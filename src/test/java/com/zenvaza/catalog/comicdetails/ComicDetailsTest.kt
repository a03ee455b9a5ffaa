/*
 * Exercises the comic details screen against the test backend. It covers chapter taps and the
 * unlock paths for locked chapters: one ad, three ads, and a failed payment followed by an ad. It
 * also covers HD quality, barrage settings, the offer on back press, and a comic VIP who passes
 * every gate. Each test opens the screen with a comic id and click source and taps chapters by
 * bare title. It then waits for the reading title, a toast or a dialog, and checks what the user
 * record and the backend's ad and behaviour logs received.
 */
package com.zenvaza.catalog.comicdetails

import android.content.Intent
import android.widget.TextView
import backend.User
import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.dialog.TipDialog
import com.zenvaza.catalog.dialog.VipUnlockDialog
import com.zenvaza.catalog.ui.activity.comic.ComicDetailsActivity
import com.zenvaza.catalog.ui.dialog.AfterIntersVipDialog
import com.zenvaza.catalog.ui.dialog.PayFailedDialog
import com.zenvaza.catalog.ui.dialog.comic.BulletDialog
import com.zenvaza.catalog.ui.dialog.new_dialog.ComicLqflDialog
import com.zenvaza.catalog.ui.dialog.new_dialog.GqjsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ComicDetailsTest : AppTest() {
    /**
     * Set by login before every test and read by callbacks and the unlock assertions.
     */
    private lateinit var user: User

    @Before
    fun login() {
        user = signIn()
    }

    private fun open(id: String = "c1") = launch(
        ComicDetailsActivity::class.java,
        Intent().putExtra("id", id).putExtra("clickSource", "国漫").putExtra("source", "国漫")
    )

    /**
     * Chapter rows show the title followed by a full-width bracket note, as in 第4话（未解锁）, so
     * cutting at （ lets tests tap by bare title; first throws if no row matches.
     */
    private fun ComicDetailsActivity.tap(chapter: String) = binding.chapterList.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as TextView }
            .first { it.text.toString().substringBefore("（") == chapter }.performClick()
    }

    private fun ComicDetailsActivity.reading() = binding.chapterTitle.text.toString()
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * The ad-reward callbacks recorded on this user, one map per rewarded unlock.
     */
    private fun callbacks() = user.list<Map<String, String>>("comicAdCallbacks")
    /**
     * Defaults to 3000 ms; longer flows such as the HD unlock pass their own limit.
     */
    private fun await(ms: Long = 3000, cond: () -> Boolean) {
        settle(ms, cond)
        assertTrue(cond())
    }

    @Test
    fun firstReadOffersVipAfterInterstitial() {
        val a = open()
        a.tap("第1话")
        await { toast() == "开通会员即可免除广告打扰" }
        assertEquals("正在阅读：第1话", a.reading())
        (dialog() as AfterIntersVipDialog).binding.close.performClick()
        await { backend.behaviors.any { it["trigger"] == "comic_first_read_vip_dialog_close" && it["content"] == "云中剑客" } }
        await { backend.adEvents.map { it["triggerPoint"] }.containsAll(listOf("first_read", "dialog_vip_native", "read_bottom")) }
    }

    @Test
    fun lockedChapterUnlocksByOneAdThenBonusUnlocksTheNext() {
        val a = open()
        assertTrue("第4话（未解锁）" in texts(a))
        a.tap("第4话")
        await { dialog() is TipDialog }
        (dialog() as TipDialog).binding.sure.performClick()
        await { a.reading() == "正在阅读：第4话" }
        // A single callback for chapter c1-4 with ecpm 0 and the source given to open shows the
        // unlock went through the reward callback.
        assertEquals(listOf(mapOf("ecpm" to "0", "source" to "国漫", "chapterId" to "c1-4")), callbacks())
        await { backend.behaviors.any { it["trigger"] == "ad_complete_chapter_unlock" } }
        // Reading a chapter unlocked by an ad offers one more ad for the next chapter, once.
        (dialog() as ComicLqflDialog).binding.btn.performClick()
        await { toast() == "追加福利：第5话已解锁" }
        assertTrue("c1-5" in user.list<String>("comicUnlocked"))
        // Tapping the now-unlocked chapter again must not show the dialog again, so the bonus is
        // offered once.
        a.tap("第4话")
        settle(500)
        assertFalse(dialog().isShowing)
    }

    @Test
    fun specialChapterUnlocksAfterThreeAds() {
        val a = open("c5")
        a.tap("第5话")
        await { dialog() is VipUnlockDialog }
        val d = dialog() as VipUnlockDialog
        assertEquals("观看3广告即可解锁章节", d.binding.content.text.toString())
        // Each tap on sure lowers the remaining count by one, from 3 to 2 to 1; the third tap then
        // unlocks c5-5 and closes the dialog.
        for (left in listOf("观看2广告即可解锁章节", "观看1广告即可解锁章节")) {
            d.binding.sure.performClick()
            await { d.binding.content.text.toString() == left }
        }
        d.binding.sure.performClick()
        await { a.reading() == "正在阅读：第5话" }
        assertFalse(d.isShowing)
        assertTrue("c5-5" in user.list<String>("comicUnlocked"))
        await { backend.adEvents.any { it["triggerPoint"] == "no_ad" } }
    }

    @Test
    fun unpaidChapterCanBeUnlockedByAnAd() {
        val a = open()
        a.tap("第4话")
        await { dialog() is TipDialog }
        (dialog() as TipDialog).binding.close.performClick()
        await { dialog() is PayFailedDialog }
        assertEquals(listOf("c1-4"), user.list<String>("comicPayOrders"))
        val failed = dialog() as PayFailedDialog
        failed.binding.look.performClick()
        await { a.reading() == "正在阅读：第4话" }
        // The ad unlocked from the failed-payment dialog reports source 漫画, not the 国漫 passed in
        // by open.
        assertEquals("漫画", callbacks().single()["source"])
        assertFalse(failed.isShowing)
    }

    @Test
    fun hdQualityUnlocksAfterThreeAds() {
        val a = open()
        a.tap("第1话")
        await { a.binding.reader.isShown }
        a.binding.gqjs.performClick()
        (dialog() as GqjsDialog).binding.btn.performClick()
        // A 6000 ms limit, because the three ads run one after another before the success toast
        // appears.
        await(6000) { toast() == "高清画质权限解锁成功！" }
    }

    @Test
    fun barrageSettingsRestyleTheReader() {
        val a = open()
        a.tap("第1话")
        await { a.binding.reader.isShown }
        a.binding.bullet.performClick()
        with((dialog() as BulletDialog).binding) {
            // Slider progress maps onto the barrage view as asserted below: 40 gives opacity 0.4,
            // 10 gives 20 sp, 0 gives 1 row and 9 gives step 10.
            transparency.progress = 40
            textSize.progress = 10
            lineNum.progress = 0
            speed.progress = 9
        }
        with(a.binding.barrageView) { assertEquals(listOf(0.4f, 20, 1, 10), listOf(opacity, sizeSp, rows, step)) }
    }

    @Test
    fun leavingOffersVipOnceThenAnInterstitial() {
        val a = open()
        // The first back press is taken by the VIP offer, so the activity only finishes once that
        // dialog is closed.
        a.onBackPressedDispatcher.onBackPressed()
        assertFalse(a.isFinishing)
        (dialog() as AfterIntersVipDialog).binding.close.performClick()
        assertTrue(a.isFinishing)
        await { backend.adEvents.map { it["triggerPoint"] }.containsAll(listOf("detail_bottom", "back")) }
        await { toast() == "开通会员即可免除广告打扰" }
    }

    @Test
    fun comicVipReadsEveryChapterWithoutAdsOrOffers() {
        signIn { comicVip = true }
        val a = open()
        assertTrue(texts(a).none { it.endsWith("（未解锁）") })
        a.tap("第9话")
        await { a.reading() == "正在阅读：第9话" }
        // ShadowDialog's latest dialog is null, so no dialog of any kind was shown.
        assertNull(dialog())
    }

    @Test
    fun unknownComicShowsTheServersMessage() {
        open("nope")
        // For an unknown id the toast carries the backend's own message.
        await { toast() == "漫画不存在" }
    }
}
