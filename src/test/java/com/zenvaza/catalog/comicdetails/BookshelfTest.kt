/*
 * Checks the bookshelf against the test backend. Collecting a comic on its details page and
 * reading it both put it on the shelf, and the history page's edit mode deletes an entry. The
 * bookshelf activity opens a comic from its history, or shows an empty image when there is none.
 * State lives in the signed-in user's lists, comicHistory and comicCollect, which the tests seed
 * beforehand or read back to see what the screens changed.
 */
package com.zenvaza.catalog.comicdetails

import android.content.Intent
import android.view.View
import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.comic.ComicDetailsActivity
import com.zenvaza.catalog.ui.activity.mine.ComicBookshelfActivity
import com.zenvaza.catalog.ui.fragment.bookshelf.BookFragment
import com.zenvaza.catalog.ui.fragment.bookshelf.BookListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BookshelfTest : AppTest() {
    /**
     * Waits up to 3000 ms and then asserts, so a timeout fails right here on the condition rather
     * than later on a stale view.
     */
    private fun await(cond: () -> Boolean) {
        settle(3000, cond)
        assertTrue(cond())
    }

    @Test
    fun collectedAndWatchedComicsShowOnTheShelfAndCanBeDeleted() {
        val user = signIn()
        val details = launch(ComicDetailsActivity::class.java, Intent().putExtra("id", "c1"))
        details.binding.collect.performClick()
        await { details.binding.collect.text.toString() == "已收藏" }
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.navigation_bookshelf)!!.performClick()
        await { "云中剑客" in texts(main) }
        val book = main.supportFragmentManager.fragments.filterIsInstance<BookFragment>().single()
        // Page 1 is the watch-history page; selecting it triggers its load, which shows up as a
        // comic_book_history behaviour on the backend.
        book.binding.viewPager.currentItem = 1
        await { backend.behaviors.any { it["trigger"] == "comic_book_history" } }
        // The shelf's pages are the bookshelf tab's own, not the activity's.
        assertTrue(main.supportFragmentManager.fragments.none { it is BookListFragment })
        // ViewPager2's adapter tags each page f plus its item id, so f1 is the history page in the
        // tab's child fragment manager.
        val history = book.childFragmentManager.findFragmentByTag("f1") as BookListFragment
        await { history.binding.recyclerView.adapter?.itemCount == 1 }
        // tvDelete switches the list into edit mode; the short settle lets it rebind before the
        // first row is tapped to select it.
        book.binding.tvDelete.performClick()
        settle(100)
        history.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        history.binding.delete.performClick()
        await { history.binding.recyclerView.adapter?.itemCount == 0 }
        // Deleting from history leaves the collection alone: history ends empty while c1 stays
        // collected.
        assertEquals(listOf<String>(), user.list<String>("comicHistory"))
        assertEquals(listOf("c1"), user.list<String>("comicCollect"))
    }

    @Test
    fun watchHistoryOpensTheComic() {
        // History is seeded as c2 then c1, so list position 1 is c1, the comic expected in the
        // started intent.
        signIn().list<String>("comicHistory").addAll(listOf("c2", "c1"))
        val a = launch(ComicBookshelfActivity::class.java)
        assertTrue(texts(a).containsAll(listOf("观看历史", "灵山异闻录", "云中剑客")))
        a.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { shadowOf(a).peekNextStartedActivity() != null }
        val intent = startedIntent(a)!!
        assertEquals(ComicDetailsActivity::class.java.name, intent.component?.className)
        assertEquals(listOf("c1", "书架", "收藏"), listOf("id", "clickSource", "source").map { intent.getStringExtra(it) })
    }

    @Test
    fun emptyHistoryShowsTheEmptyImage() {
        signIn()
        val a = launch(ComicBookshelfActivity::class.java)
        // With no history, the background image is the drawable built from ic_empty.
        assertEquals(R.drawable.ic_empty, shadowOf(a.binding.bgImg.drawable).createdFromResId)
    }
}
