/*
 * Tests the short-video feed and the drama screens around it. The feed fragment pages through
 * batches of five player fragments. It loads the next batch on reaching the last page, reports
 * episodes that have no source or fail to play, and pauses players when it leaves a page or is
 * hidden. The grid, details, collection, history and search tests check item counts, started
 * intents and request counts the backend recorded.
 */
package com.zenvaza.catalog.vpt

import android.view.KeyEvent
import android.view.View
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ui.activity.video.VideoCollectActivity
import com.zenvaza.catalog.ui.activity.video.VideoDetailsActivity
import com.zenvaza.catalog.ui.activity.video.VideoHistoryActivity
import com.zenvaza.catalog.ui.activity.video.VideoListActivity
import com.zenvaza.catalog.ui.activity.video.VideoSearchActivity
import com.zenvaza.catalog.ui.fragment.video.VideoFragment
import com.zenvaza.catalog.ui.fragment.video.VideoPlayFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

class VideoTest : AppTest() {
    @Test
    fun feedPlaysOnReportsMissingSourceAndLoadsOnceAtTheEnd() {
        val user = signIn()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = VideoFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The first batch holds five player fragments.
        settle { fragment.fragments.size == 5 }
        // Reads the shadow VideoView of the player fragment at that position.
        fun player(index: Int) = shadowOf((fragment.fragments[index] as VideoPlayFragment).requireView().findViewById<VideoView>(R.id.video_view))
        assertTrue(texts(activity).contains("重生之我在长安开茶馆 第1集"))
        // The source path is the backend base URL plus the episode file.
        assertEquals(backend.baseUrl + "video/v1/1.mp4", player(0).videoPath)
        assertEquals(ShadowVideoView.START, player(0).currentVideoState)
        // The end of episode 1 moves the feed on to episode 2, which has no source; episode 1 pauses.
        player(0).onCompletionListener.onCompletion(null)
        // A report with the video, chapter and type appears under "videoAnomalies".
        settle { user.store["videoAnomalies"] != null }
        assertEquals(1, fragment.binding.viewPager.currentItem)
        assertEquals(ShadowVideoView.PAUSE, player(0).currentVideoState)
        assertEquals(listOf(mapOf("videoId" to "v1", "chapterId" to "v1-2", "type" to "视频")), user.store["videoAnomalies"])
        // An episode that fails while playing is reported the same way.
        fragment.binding.viewPager.currentItem = 2
        settle()
        // Error codes 1 and 0 stand for a failure while playing, which is reported like a missing
        // source.
        player(2).onErrorListener.onError(null, 1, 0)
        settle { (user.store["videoAnomalies"] as List<*>).size == 2 }
        // The second report names chapter v1-3, from the third page.
        assertEquals(mapOf("videoId" to "v1", "chapterId" to "v1-3", "type" to "视频"), (user.store["videoAnomalies"] as List<*>)[1])
        // Each last page asks for one more batch, however many batches came before.
        fragment.binding.viewPager.currentItem = 4
        // Page 4 is the last of 5, so the feed grows to 10. Page 9 then grows it to 15.
        settle { fragment.fragments.size == 10 }
        fragment.binding.viewPager.currentItem = 9
        settle { fragment.fragments.size == 15 }
        // One initial load plus two page-end loads, with none repeated for a page that was already
        // last.
        assertEquals(3, backend.requests.count { it == "api/video/home" })
        assertEquals(ShadowVideoView.START, player(9).currentVideoState)
        // Hiding the feed pauses the current player.
        fragment.onHiddenChanged(true)
        assertEquals(ShadowVideoView.PAUSE, player(9).currentVideoState)
    }

    @Test
    fun dramaGridPagesWithAdRowsAndOpensScreens() {
        signIn()
        val activity = launch(VideoListActivity::class.java)
        val list = activity.binding.recyclerView
        // 21 items on the first page, ad rows included. Loading more adds 6 for 27.
        assertEquals(21, list.adapter!!.itemCount)
        assertTrue(texts(activity).containsAll(listOf("全网短剧", "重生之我在长安开茶馆")))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("v1", startedIntent(activity)!!.getStringExtra("videoId"))
        list.scrollToPosition(6)
        settle(300)
        // Position 6 is an ad row with only the ad label.
        assertEquals(listOf("广告"), texts(list.findViewHolderForAdapterPosition(6)!!.itemView))
        activity.binding.refreshLayout.autoLoadMore()
        settle { list.adapter!!.itemCount == 27 }
        assertEquals(27, list.adapter!!.itemCount)
        // Each button starts its own screen, read right after its click.
        val opened = listOf(activity.binding.search, activity.binding.history, activity.binding.vip).map {
            it.performClick(); startedIntent(activity)!!.component!!.className
        }
        assertEquals(listOf(VideoSearchActivity::class.java.name, VideoHistoryActivity::class.java.name, VideoCollectActivity::class.java.name), opened)
    }

    @Test
    fun detailsRecordHistoryAndCollectToggles() {
        signIn()
        val details = launch(VideoDetailsActivity::class.java, android.content.Intent().putExtra("videoId", "v3"))
        assertTrue(texts(details).containsAll(listOf("神医下山", "收藏")))
        details.binding.collect.performClick()
        // The label switches once the collect request completes.
        settle { details.binding.collect.text == "已收藏" }
        assertTrue(texts(launch(VideoCollectActivity::class.java)).containsAll(listOf("我的收藏", "神医下山")))
        assertTrue(texts(launch(VideoHistoryActivity::class.java)).containsAll(listOf("观看历史", "神医下山")))
        details.binding.collect.performClick()
        settle { details.binding.collect.text == "收藏" }
        // A second tap removes the drama from the collection, while the history keeps it.
        assertEquals(0, launch(VideoCollectActivity::class.java).binding.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun searchRunsOnceOnEnterAndOpensResult() {
        signIn()
        val activity = launch(VideoSearchActivity::class.java)
        activity.binding.searchEt.setText("神医")
        // Down and up are both sent for Enter, and the test expects a single search request.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
            activity.binding.searchEt.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_ENTER))
        }
        settle { activity.binding.recyclerView.adapter!!.itemCount == 1 }
        assertEquals(1, backend.requests.count { it == "api/video/search" })
        // The hot keyword list is hidden once results show.
        assertEquals(View.GONE, activity.binding.hotLayout.visibility)
        activity.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("v3", startedIntent(activity)!!.getStringExtra("videoId"))
    }

    @Test
    fun searchNeedsTwoCharactersAndShowsEmptyImage() {
        signIn()
        val activity = launch(VideoSearchActivity::class.java)
        // Trimmed to one character, which is below the two-character minimum.
        activity.binding.searchEt.setText(" a ")
        activity.binding.search.performClick()
        settle(300)
        assertEquals("请输入至少两个关键字", ShadowToast.getTextOfLatestToast())
        // A too-short keyword never reaches the backend.
        assertEquals(0, backend.requests.count { it == "api/video/search" })
        activity.binding.searchEt.setText("没有这部剧")
        activity.binding.search.performClick()
        // A search with no results shows the empty image.
        settle { activity.binding.bgImg.drawable != null }
        assertEquals(R.drawable.ic_empty, shadowOf(activity.binding.bgImg.drawable).createdFromResId)
    }
}
