/*
 * Drives the novel screens against the Backend.json("novel") fixture: the home tab, bookshelf,
 * favourites, chapter catalogue, search and class browsing. Expected names, ids, popularity and
 * classes are read from that same JSON, so the assertions follow the fixture rather than fixed
 * titles. Tests sign in where needed, launch an activity and click views from its binding. They
 * then check either the rendered texts or the Intent the screen started, whose id extra names the
 * novel to open. settle follows clicks whose results arrive asynchronously.
 */
package com.zenvaza.catalog.novel

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.R
import com.zenvaza.catalog.dialog.TipDialog
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.novel.NovelBookshelfActivity
import com.zenvaza.catalog.ui.activity.novel.NovelClassActivity
import com.zenvaza.catalog.ui.activity.novel.NovelCollectActivity
import com.zenvaza.catalog.ui.activity.novel.NovelDetailsActivity
import com.zenvaza.catalog.ui.activity.novel.NovelSearchActivity
import com.zenvaza.catalog.ui.adapter.novel.NovelshelfAdapter
import com.zenvaza.catalog.ui.dialog.novel.NovelCatalogueDialog
import com.zenvaza.catalog.ui.fragment.novel.NovelFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class NovelTest : AppTest() {
    /**
     * Parsed per test instance; name and idOf find the first exact match and throw
     * NoSuchElementException when no entry matches.
     */
    private val novels = Backend.json("novel").asJsonObject.getAsJsonArray("novels").map { it.asJsonObject }
    private fun name(id: String) = novels.first { it["id"].asString == id }["name"].asString
    private fun idOf(name: String) = novels.first { it["name"].asString == name }["id"].asString

    /**
     * A RecyclerView without an adapter counts as zero rows, which lets settle poll the count
     * before data arrives.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0
    /**
     * Clicks the laid-out row at an adapter position; the !! fails the test when that position has
     * no view holder, for example when it is off screen.
     */
    private fun RecyclerView.click(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    private fun details(id: String) = launch(NovelDetailsActivity::class.java, Intent().putExtra("id", id))

    /**
     * Opens MainActivity signed in, switches to the novel tab and waits until the section list has
     * rows. It then settles 300 ms more so the nested lists can bind.
     */
    private fun home(): Pair<MainActivity, NovelFragment> {
        signIn()
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.navigation_novel).performClick()
        val fragment = main.fragments[R.id.navigation_novel] as NovelFragment
        settle { fragment.binding.recyclerView.count() > 0 }
        settle(300)
        return main to fragment
    }

    /** the novel tab shows the most popular novel on top, the recommend grid, six sections and its ad. */
    @Test
    fun homeShowsRecommendationsAndSections() {
        val (main, fragment) = home()
        // The header should show the fixture entry with the highest hot value; maxBy keeps the
        // first on a tie.
        val top = novels.maxBy { it["hot"].asInt }
        assertEquals(top["name"].asString, fragment.binding.title.text.toString())
        assertEquals(8, fragment.binding.recommendRecyclerView.count())
        assertTrue(texts(main).containsAll(listOf("纯爱", "校园", "都市", "灵异", "穿越", "武侠")))
        assertTrue(backend.adEvents.any { it["triggerPoint"] == "novel_native" })
    }

    /** the home's entries open their screens with the book's id. */
    @Test
    fun homeEntriesOpenTheirScreens() {
        val (main, fragment) = home()
        val b = fragment.binding
        b.topBook.performClick()
        // The top book's id is recovered from its shown title through idOf, so this check relies
        // on titles being unique in the fixture.
        assertEquals(idOf(b.title.text.toString()), startedIntent(main)!!.getStringExtra("id"))
        // Section row 0 is expected to be 纯爱, and its first inner item that class's most popular
        // novel.
        b.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<RecyclerView>(R.id.recycler_view).click(0)
        val firstPure = novels.filter { it["className"].asString == "纯爱" }.maxBy { it["hot"].asInt }
        assertEquals(firstPure["id"].asString, startedIntent(main)!!.getStringExtra("id"))
        // Each entry is clicked in turn and the latest started screen is checked. b.vipBt reopens
        // MainActivity with MainActivity.goVip set, which is asserted after the loop.
        mapOf(
            b.searchRl to NovelSearchActivity::class.java, b.classification to NovelClassActivity::class.java,
            b.next to NovelClassActivity::class.java, b.collect to NovelCollectActivity::class.java,
            b.books to NovelBookshelfActivity::class.java, b.vipBt to MainActivity::class.java,
        ).forEach { (view, target) ->
            view.performClick()
            assertEquals(target.name, startedIntent(main)!!.component!!.className)
        }
        assertTrue(MainActivity.goVip)
    }

    /** novels opened land on the bookshelf, newest first; a row opens the novel. */
    @Test
    fun bookshelfListsNovelsRead() {
        signIn()
        // Opening two details pages records both reads; n2 was opened last, so it should be listed
        // first.
        details("n1")
        details("n2")
        val shelf = launch(NovelBookshelfActivity::class.java)
        val read = listOf(name("n2"), name("n1"))
        // Only the titles that were read are kept, so any other rows on the shelf can't disturb
        // the order check.
        assertEquals(read, texts(shelf.binding.recyclerView).filter { it in read })
        shelf.binding.recyclerView.click(0)
        assertEquals("n2", startedIntent(shelf)!!.getStringExtra("id"))
        // A shelf with rows leaves bgImg without a drawable, the counterpart of the empty-state
        // check in the next test.
        assertNull(shelf.binding.bgImg.drawable)
    }

    /** The shelf: pages of ten are appended on load-more; an empty shelf shows the empty image; errors toast. */
    @Test
    fun bookshelfPagingEmptyAndError() {
        // Launched before signIn, the shelf only toasts a login prompt.
        launch(NovelBookshelfActivity::class.java)
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        val user = signIn()
        // Signed in with no history, bgImg shows the empty-state drawable.
        assertNotNull(launch(NovelBookshelfActivity::class.java).binding.bgImg.drawable)
        // Twelve ids in history fill one page of ten; load-more then appends the remaining two,
        // giving 12 rows.
        user.list<String>("novelHistory").addAll((1..12).map { "n$it" })
        val shelf = launch(NovelBookshelfActivity::class.java)
        assertEquals(10, shelf.binding.recyclerView.count())
        shelf.binding.refreshLayout.autoLoadMore()
        settle { shelf.binding.recyclerView.count() == 12 }
        assertEquals(12, shelf.binding.recyclerView.count())
    }

    /** a novel added from its page shows in the favourites; the like list leaves it out; taps open details. */
    @Test
    fun favouritesAndLikes() {
        signIn()
        val page = details("n1")
        page.binding.collect.performClick()
        // The collect label turns to 已收藏 once the favourite request completes.
        settle { page.binding.collect.text == "已收藏" }
        assertEquals("已收藏", page.binding.collect.text.toString())
        val collect = launch(NovelCollectActivity::class.java)
        assertEquals(1, collect.binding.recyclerView.count())
        assertTrue(name("n1") in texts(collect))
        val likes = collect.binding.likeRecyclerView
        // The like list holds six novels, excludes the favourite and starts with a 纯爱 title.
        assertEquals(6, likes.count())
        assertFalse(name("n1") in texts(likes))
        assertTrue(texts(likes).first() in novels.filter { it["className"].asString == "纯爱" }.map { it["name"].asString })
        collect.binding.recyclerView.click(0)
        assertEquals("n1", startedIntent(collect)!!.getStringExtra("id"))
    }

    /** edit mode, select all / none, and deleting the selected favourites after the warning. */
    @Test
    fun editAndDeleteFavourites() {
        // Favourites are seeded in the signIn block, so the list starts as n1, n2, n3 in that
        // order.
        val user = signIn { list<String>("novelFavorites").addAll(listOf("n1", "n2", "n3")) }
        val collect = launch(NovelCollectActivity::class.java)
        val b = collect.binding
        b.edit.performClick()
        assertEquals("完成", b.edit.text.toString())
        assertEquals(View.VISIBLE, b.menu.visibility)
        // Counts ticked CheckBoxes in rows 0 to 2, which assumes all three rows are laid out.
        fun checked() = (0..2).count { b.recyclerView.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<CheckBox>(R.id.select).isChecked }
        // The first tap on all ticks all three rows and the second clears them. In edit mode a row
        // click then toggles that row's CheckBox instead of opening details.
        b.all.performClick()
        settle(100)
        assertEquals(3, checked())
        b.all.performClick()
        settle(100)
        b.recyclerView.click(1)
        settle(100)
        assertEquals(1, checked())
        // Delete asks in a TipDialog, and only its sure button removes the selected n2, leaving n1
        // and n3 in the user's list.
        b.delete.performClick()
        (ShadowDialog.getLatestDialog() as TipDialog).binding.sure.performClick()
        settle { b.recyclerView.count() == 2 }
        assertEquals(listOf("n1", "n3"), user.list<String>("novelFavorites"))
        assertEquals(2, b.recyclerView.count())
        // Tapping edit again leaves edit mode and hides the menu.
        b.edit.performClick()
        assertEquals(View.GONE, b.menu.visibility)
    }

    /** the catalogue lists the chapters, reverses them, shows its banner, and a chapter is read. */
    @Test
    fun chapterCatalogue() {
        signIn()
        val page = details("n1")
        page.binding.catalogue.performClick()
        val dialog = ShadowDialog.getLatestDialog() as NovelCatalogueDialog
        settle(200)
        val list = dialog.binding.recyclerView
        // The catalogue starts ascending with 第1章 on top. paixu reverses it, so the top row
        // becomes the last chapter, numbered by the row count; with 20 rows it would read 第20章.
        assertEquals("第1章", texts(list).first())
        assertTrue(dialog.binding.bannerAdView.childCount > 0)
        dialog.binding.paixu.performClick()
        settle(100)
        assertEquals("第${list.count()}章", texts(list).first())
        // Picking a chapter closes the dialog and shows that chapter on the details page as the
        // one being read.
        list.click(0)
        assertFalse(dialog.isShowing)
        assertEquals("正在阅读：第${list.count()}章", page.binding.reading.text.toString())
    }

    /** Search by keyword and browse by class, each opening a novel. */
    @Test
    fun searchAndClasses() {
        signIn()
        val search = launch(NovelSearchActivity::class.java)
        // The keyword 江湖 should match 剑起江湖, whose id the first result must open.
        search.binding.searchEdit.setText("江湖")
        search.binding.search.performClick()
        settle { search.binding.recyclerView.count() > 0 }
        assertTrue("剑起江湖" in texts(search))
        search.binding.recyclerView.click(0)
        assertEquals(idOf("剑起江湖"), startedIntent(search)!!.getStringExtra("id"))
        val classes = launch(NovelClassActivity::class.java)
        // Six class tabs are expected, and selecting index 3 should load only 灵异 novels.
        assertEquals(6, classes.binding.tabLayout.tabCount)
        classes.binding.tabLayout.getTabAt(3)!!.select()
        // Reads the adapter's data directly, so rows that are not laid out still count.
        val rows = { (classes.binding.recyclerView.adapter as NovelshelfAdapter).dataBean.orEmpty() }
        settle { rows().any { it.className == "灵异" } }
        // The row count must equal the fixture's 灵异 total, so the whole class arrives in one load.
        assertEquals(novels.count { it["className"].asString == "灵异" }, rows().size)
        assertTrue(rows().all { it.className == "灵异" })
    }
}
