/*
 * Tests the picture tab, the picture list and a picture set, and covers how access differs between
 * VIP and other users. The tab fragment is hosted in a bare FragmentActivity with the
 * choreographer paused, because its button animates without end. Other users are sent to the VIP
 * tab. VIP users reach a paged, searchable list whose rows open a set by its id and name.
 */
package com.zenvaza.catalog.vpt

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.picture.PictureActivity
import com.zenvaza.catalog.ui.activity.picture.PictureDetailsActivity
import com.zenvaza.catalog.ui.fragment.picture.GameFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer

class PictureTest : AppTest() {
    /**
     * Returns the host with the fragment, so started intents can be read from the host.
     */
    private fun pictureTab(): Pair<FragmentActivity, GameFragment> {
        // The button pulses forever: frames must not move the clock on, or idling never ends.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = GameFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // A fixed wait, since a condition-based settle would depend on the paused animation.
        settle(300)
        return activity to fragment
    }

    @Test
    fun pictureTabSendsOthersThanVipToTheVipTab() {
        signIn()
        // Cleared first so the assertion proves the click set it.
        MainActivity.goVip = false
        val (activity, fragment) = pictureTab()
        fragment.binding.button.performClick()
        assertTrue(MainActivity.goVip)
        assertEquals(MainActivity::class.java.name, startedIntent(activity)!!.component!!.className)
        // The tab also shows a banner ad.
        assertTrue(texts(fragment.binding.bannerAdView).contains("广告 banner"))
        // The button's pulse ends with the tab's view.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // Both animators must have stopped once the view is removed. An animator left running
        // would keep going after the tab is gone.
        assertTrue(listOf(fragment.scaleXAnimator, fragment.reverseScaleXAnimator).none { it!!.isStarted })
    }

    @Test
    fun vipOpensPictureListThatPagesSearchesAndOpensASet() {
        signIn { vip = true }
        val (host, fragment) = pictureTab()
        fragment.binding.img.performClick()
        assertEquals(PictureActivity::class.java.name, startedIntent(host)!!.component!!.className)
        val activity = launch(PictureActivity::class.java)
        val adapter = activity.binding.recyclerView.adapter!!
        // The first page holds 20 items, and loading more adds 6 for 26.
        assertEquals(20, adapter.itemCount)
        activity.binding.refreshLayout.autoLoadMore()
        settle { adapter.itemCount == 26 }
        assertEquals(26, adapter.itemCount)
        activity.binding.search.setText("日")
        activity.binding.searchBt.performClick()
        // The search keyword narrows the list to 4 sets.
        settle { adapter.itemCount == 4 }
        assertTrue(texts(activity).containsAll(listOf("海边日落", "冬日暖阳")))
        activity.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = startedIntent(activity)!!
        // A row passes the set id as mid and its name.
        assertEquals(listOf("p1", "海边日落"), listOf(intent.getStringExtra("mid"), intent.getStringExtra("name")))
    }

    @Test
    fun pictureSetShowsEveryImageNumbered() {
        signIn { vip = true }
        val details = launch(PictureDetailsActivity::class.java, Intent().putExtra("mid", "p2").putExtra("name", "城市夜景"))
        // Set p2 has 6 images, labelled 1/6 through 6/6.
        assertEquals(6, details.binding.images.childCount)
        assertTrue(texts(details).containsAll(listOf("城市夜景", "1/6", "6/6")))
    }
}
