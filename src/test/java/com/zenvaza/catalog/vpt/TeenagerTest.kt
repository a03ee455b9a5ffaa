/*
 * Tests teenager mode: its home and section pages and the password screen that turns the mode on
 * and off. Turning it on needs the same password entered twice. The flag is kept in SpUtil under
 * "TEENAGER", and only that password clears it. Each screen is checked by the class it starts and
 * the extras it passes, which the target helper reduces to a list.
 */
package com.zenvaza.catalog.vpt

import android.content.Intent
import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.common.utils.SpUtil
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.TeenagerDetailsActivity
import com.zenvaza.catalog.ui.activity.TeenagerMainActivity
import com.zenvaza.catalog.ui.activity.mine.TeenagerActivity
import com.zenvaza.catalog.ui.adapter.TeenagerMainAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class TeenagerTest : AppTest() {
    /**
     * Turns an intent into its simple class name followed by the string extras for the given keys,
     * in order, with null for a missing key.
     */
    private fun Intent.target(vararg keys: String) = listOf(component!!.shortClassName.substringAfterLast('.')) + keys.map { getStringExtra(it) }

    @Test
    fun teenHomeShowsSectionsAndOpensComicsSectionsAndExit() {
        signIn()
        val activity = launch(TeenagerMainActivity::class.java)
        // The home lists three sections.
        assertEquals(3, activity.binding.recyclerView.adapter!!.itemCount)
        assertTrue(texts(activity).containsAll(listOf("国漫", "风起龙城", "山海食录")))
        val section = activity.binding.recyclerView.findViewHolderForAdapterPosition(0) as TeenagerMainAdapter.ViewHolder
        section.binding.items.getChildAt(0).performClick()
        // A comic tap passes the same home source name as both clickSource and source.
        assertEquals(listOf("ComicDetailsActivity", "c17", "青少年首页", "青少年首页"),
            startedIntent(activity)!!.target("id", "clickSource", "source"))
        section.binding.more.performClick()
        assertEquals(listOf("TeenagerDetailsActivity", "国漫"), startedIntent(activity)!!.target("name"))
        activity.binding.tvExit.performClick()
        assertEquals(TeenagerActivity::class.java.name, startedIntent(activity)!!.component!!.className)
        // The first back press only warns with a toast and keeps the app open, since a second
        // press within a short time is needed to exit.
        activity.onBackPressedDispatcher.onBackPressed()
        settle(100)
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun teenSectionListsItsComics() {
        signIn()
        val activity = launch(TeenagerDetailsActivity::class.java, Intent().putExtra("name", "日漫"))
        assertEquals(3, activity.binding.recyclerView.adapter!!.itemCount)
        assertTrue(texts(activity).containsAll(listOf("详情", "忍者学徒")))
        activity.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("ComicDetailsActivity", "c34", "青少年列表"), startedIntent(activity)!!.target("id", "clickSource"))
    }

    @Test
    fun passwordSetTwiceTurnsTeenModeOnAndOnlyThatPasswordTurnsItOff() {
        signIn()
        // Types a password and confirms it, then waits long enough for the toast or screen change.
        fun TeenagerActivity.enter(pwd: String) {
            binding.pwd.setText(pwd)
            binding.confirm.performClick()
            settle(300)
        }
        val on = launch(TeenagerActivity::class.java)
        on.enter("1234")
        // A different second entry is rejected with a mismatch toast, and the test expects a first
        // entry to be needed again.
        on.enter("4321")
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
        on.enter("1234")
        on.enter("1234")
        // Two matching entries set the flag and open the teen home.
        assertTrue(SpUtil.getBoolean(on, "TEENAGER"))
        assertEquals(TeenagerMainActivity::class.java.name, startedIntent(on)!!.component!!.className)
        val off = launch(TeenagerActivity::class.java)
        // With the mode on, the same screen asks for the password to turn it off.
        assertTrue(texts(off).contains("输入密码，关闭青少年模式"))
        off.enter("0000")
        // A wrong password leaves the flag set.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(SpUtil.getBoolean(off, "TEENAGER"))
        off.enter("1234")
        // Only the password that was set clears the flag and returns to the main screen.
        assertFalse(SpUtil.getBoolean(off, "TEENAGER"))
        assertEquals(MainActivity::class.java.name, startedIntent(off)!!.component!!.className)
    }
}
