/*
 * Checks the guoman list screen: its ad rows, loading more until there is no more data, a refresh
 * back to the first page, and opening a row with its click source.
 */
package com.zenvaza.catalog.comichome

import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.ui.activity.comic.ComicDetailsActivity
import com.zenvaza.catalog.ui.activity.comic.OtherComicActivity
import com.zenvaza.catalog.ui.adapter.comic.ComicClassAdapter
import org.junit.Assert.assertEquals
import org.junit.Test

class OtherComicTest : ComicTest() {
    @Test
    fun guomanPagesGetAdRowsAndOpenDetails() {
        signIn()
        val page = launch(OtherComicActivity::class.java)
        val adapter = page.binding.recyclerView.adapter as ComicClassAdapter
        settle { adapter.list.isNotEmpty() }
        // Nulls are ad rows at 6, 13 and 20, one in every seventh place, so the first page holds
        // 21 entries.
        assertEquals(listOf(6, 13, 20), adapter.list.indices.filter { adapter.list[it] == null })
        assertEquals("风起龙城", adapter.list[0]!!.name)

        page.binding.refreshLayout.autoLoadMore()
        settle { adapter.list.size > 21 }
        // Loading more adds two entries to make 23, and the footer then reports no more data.
        assertEquals(23, adapter.list.size)
        assertEquals(listOf("No More Data"), texts(page.binding.classicsFooter))
        settle { page.binding.refreshLayout.state == RefreshState.None } // autoRefresh is ignored while the footer still moves
        page.binding.refreshLayout.autoRefresh()
        // A refresh replaces the list with the 21-entry first page again.
        settle(2500) { adapter.list.size == 21 }
        assertEquals(21, adapter.list.size)
        assertEquals(listOf("Pull Up To Load More"), texts(page.binding.classicsFooter)) // a refresh loads again

        page.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = startedIntent(page)!!
        assertEquals(ComicDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("c17" to "国漫", intent.getStringExtra("id") to intent.getStringExtra("clickSource"))
        settle { behaviors(BehaviorTrigger.COMIC_HOME_OTHER_COMIC.value) > 0 }
        // Exactly one behaviour event for the row click.
        assertEquals(1, behaviors(BehaviorTrigger.COMIC_HOME_OTHER_COMIC.value))
    }
}
