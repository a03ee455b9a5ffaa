/*
 * Covers the mine tab and its settings: renaming through NameActivity, the profile's entry points
 * and agreement page, clearing the cache, and unbinding the phone. Screens started from a tab are
 * caught with startedBy and relaunched from a copy of that Intent, so the extras arrive as the tab
 * sent them. NameActivity's result is fed back to MainActivity with receiveResult.
 */
package com.zenvaza.catalog.vipmine

import android.app.Activity
import android.content.Intent
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.dialog.TipDialog
import com.zenvaza.catalog.ui.activity.WebActivity
import com.zenvaza.catalog.ui.activity.mine.ComicBookshelfActivity
import com.zenvaza.catalog.ui.activity.mine.MineAssetActivity
import com.zenvaza.catalog.ui.activity.mine.NameActivity
import com.zenvaza.catalog.ui.activity.mine.SettingActivity
import com.zenvaza.catalog.ui.activity.mine.TeenagerActivity
import com.zenvaza.catalog.ui.activity.mine.UnbindPhoneActivity
import com.zenvaza.catalog.ui.activity.video.VideoListActivity
import com.zenvaza.catalog.ui.activity.vip.ComicOutActivity
import com.zenvaza.catalog.ui.activity.vip.ExclusiveWallActivity
import com.zenvaza.catalog.ui.fragment.mine.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MineTest : VipMineTest() {

    @Test
    fun nicknameIsSavedAndTheProfileShowsIt() {
        // The mine tab passes no gender for a user without one: renaming keeps it unset.
        val user = user()
        val main = tab(R.id.navigation_mine)
        val mine = main.getCurrentFragment() as MineFragment
        val request = startedBy(main) { mine.binding.nickname.performClick() }!!
        // Launched from the captured request, the page shows the current nickname 用户1.
        val page = launch(NameActivity::class.java, Intent(request))
        assertEquals("用户1", page.binding.name.text.toString())
        // The spaces around the new name are trimmed before saving, which leaves 小明.
        page.binding.name.setText(" 小明 ")
        page.binding.button.performClick()
        settle { page.isFinishing }
        assertEquals("小明", user.nickname)
        assertNull(user.gender)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // Delivering the page's result to MainActivity is what makes the tab show the new name.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(page).resultIntent)
        settle { mine.binding.nickname.text == "小明" }
        assertEquals("小明", mine.binding.nickname.text.toString())
    }

    @Test
    fun profileEntriesOpenTheirScreensAndTheAgreementPage() {
        user()
        val main = tab(R.id.navigation_mine)
        val b = (main.getCurrentFragment() as MineFragment).binding
        val entries = mapOf(
            b.setting to SettingActivity::class.java, b.asset to MineAssetActivity::class.java,
            b.bookshelf to ComicBookshelfActivity::class.java, b.wall to ExclusiveWallActivity::class.java,
            b.comicOut to ComicOutActivity::class.java, b.video to VideoListActivity::class.java,
            b.teenager to TeenagerActivity::class.java, b.service to WebActivity::class.java
        )
        // Each entry view must start its own activity; startedBy returns the Intent started during
        // the click.
        entries.forEach { (view, cls) -> assertEquals(cls.name, startedBy(main) { view.performClick() }!!.component!!.className) }
        assertTrue("我的资产" in texts(launch(MineAssetActivity::class.java)))
        val request = startedBy(main) { b.agreement.performClick() }!!
        val web = launch(WebActivity::class.java, Intent(request))
        assertTrue("用户协议" in texts(web))
        // The agreement opens WebActivity at the backend's page/agreement URL, and the profile has
        // logged a change_info_inters ad.
        assertEquals(backend.baseUrl + "page/agreement", shadowOf(web.binding.webView).lastLoadedUrl)
        assertTrue(backend.adEvents.any { it["triggerPoint"] == "change_info_inters" })
    }

    @Test
    fun settingsClearTheCacheAndUnbindThePhoneOnce() {
        val user = signIn { phone = "13800000000" }
        val page = launch(SettingActivity::class.java)
        assertTrue("我的设置" in texts(page))
        // Opening settings logs the SETTING_BOTTOM ad and the setting_inters interstitial.
        assertTrue(backend.adEvents.map { it["triggerPoint"] }.containsAll(listOf(AdTrigger.SETTING_BOTTOM.value, "setting_inters")))
        // Clearing the cache waits for the TipDialog's sure button before it toasts 清理完成.
        page.binding.cleanCache.performClick()
        (ShadowDialog.getLatestDialog() as TipDialog).binding.sure.performClick()
        settle { toast() == "清理完成" }
        assertEquals("清理完成", toast())
        // With a bound phone, unbind opens UnbindPhoneActivity, which shows the number, clears it
        // and finishes.
        val request = startedBy(page) { page.binding.unbindPhone.performClick() }!!
        assertEquals(UnbindPhoneActivity::class.java.name, request.component!!.className)
        val unbind = launch(UnbindPhoneActivity::class.java)
        assertTrue("当前绑定：13800000000" in texts(unbind))
        unbind.binding.btnUnbind.performClick()
        settle { unbind.isFinishing }
        assertEquals("解绑成功", toast())
        assertNull(user.phone)
        // Once unbound, the same tap starts nothing and only toasts 您还未绑定手机.
        assertNull(startedBy(page) { page.binding.unbindPhone.performClick() })
        settle()
        assertEquals("您还未绑定手机", toast())
    }
}
