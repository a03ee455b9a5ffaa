/*
 * Tests the AI chat menu against the backend replacement: the more dialog opening past chats, the
 * feedback form's checks, the chat record list and its empty view, and the scene cards. Each test
 * signs in with user() first. It then drives real activities and dialogs and checks the texts,
 * started intents, results and behaviours the backend recorded.
 */
package com.zenvaza.catalog.ai

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.data.repository.AiRepository
import com.zenvaza.catalog.ui.activity.ai.ChatRecordActivity
import com.zenvaza.catalog.ui.activity.ai.SceneChatActivity
import com.zenvaza.catalog.ui.dialog.ai.ChatMoreDialog
import com.zenvaza.catalog.ui.dialog.ai.FeedBackDialog
import com.zenvaza.catalog.ui.dialog.ai.SceneInspirationDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ChatMenuTest : AiTest() {

    @Test
    fun moreMenuOpensThePastChatsAndAPickedOneLoads() {
        user()
        val main = aiTab()
        val page = page(main)!!
        page.binding.btnMore.performClick()
        dialog<ChatMoreDialog>().binding.chatRecord.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ChatRecordActivity::class.java.name, started.component!!.className)
        // The click behaviour reaches the backend in the background, so the test waits for one
        // before counting.
        settle { backend.behaviors.isNotEmpty() }
        assertEquals(1, behaviors(BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.value, "点击聊天记录"))
        // Creates the r2 companion on the backend first, so the page has a record to load when the
        // picked id comes back.
        runBlocking { AiRepository().companion("r2", "") }
        // Delivers the result that ChatRecordActivity gives when a chat is picked; companionId
        // 1-r2 must make the page load role r2.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, Intent().putExtra("companionId", "1-r2"))
        settle { page.companionData?.roleId == "r2" }
        assertEquals("顾言", page.binding.tvRoleName.text.toString())
    }

    @Test
    fun feedbackNeedsBothFieldsAndIsKept() {
        val user = user()
        val page = page(aiTab())!!
        page.binding.btnMore.performClick()
        dialog<ChatMoreDialog>().binding.chatFeedback.performClick()
        val form = dialog<FeedBackDialog>()
        form.binding.feedbackSubmit.performClick()
        // A short settle lets the click's toast appear before it is read.
        settle(100)
        // The role field is checked first, so with both fields empty the role message shows.
        assertEquals("角色内容不能为空", ShadowToast.getTextOfLatestToast())
        form.binding.feedbackRole.setText("多一些古风角色")
        form.binding.feedbackSubmit.performClick()
        settle(100)
        assertEquals("场景内容不能为空", ShadowToast.getTextOfLatestToast())
        form.binding.feedbackScene.setText("江湖客栈")
        form.binding.feedbackSubmit.performClick()
        // Waits for the thank-you toast, which shows only after the backend accepted the form.
        settle { ShadowToast.getTextOfLatestToast() == "感谢反馈" }
        // The backend keeps one entry per accepted submit, so the two rejected clicks add nothing.
        assertEquals(listOf(mapOf("role" to "多一些古风角色", "scene" to "江湖客栈")), user.list<Any>("aiFeedback"))
        assertEquals(1, behaviors(BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.value, "点击提交"))
    }

    @Test
    fun chatRecordsListThePastChatsAndReturnThePickedOne() {
        user()
        // Sends one message to r1 before the activity starts, so the list holds one past chat
        // showing the role's reply.
        runBlocking { AiRepository().run { chatSend(companion("r1", "").id, "你好") } }
        val page = launch(ChatRecordActivity::class.java)
        assertTrue(texts(page).containsAll(listOf("林夏", "你好呀，见到你真开心。")))
        page.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping the row returns RESULT_OK with that chat's companionId and finishes the
        // activity.
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("1-r1", shadowOf(page).resultIntent.getStringExtra("companionId"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun noChatsShowTheEmptyViewWhichCloses() {
        user()
        val page = launch(ChatRecordActivity::class.java)
        assertEquals(View.VISIBLE, page.binding.emptyView.visibility)
        page.binding.emptyView.performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun sceneCardsOpenTheSceneWhoseRoundsGoOn() {
        user()
        val main = aiTab()
        val page = page(main)!!
        assertTrue(texts(main).containsAll(listOf("雨天的图书馆", "窗外下着雨，你们被困在了图书馆。", "奖励：X2", "去体验")))
        // Taps the go button of the first scene card, found by its text.
        find(page.binding.sceneList.getChildAt(0), "去体验")!!.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(listOf("s1", "r1", "林夏"), listOf("sceneId", "roleId", "roleName").map { intent.getStringExtra(it) })
        // The scene is opened twice, first with a copy of the intent; the second opening is
        // expected to show progress 2/5.
        launch(SceneChatActivity::class.java, Intent(intent))
        val scene = launch(SceneChatActivity::class.java, intent)
        assertTrue(texts(scene).containsAll(listOf("林夏", "雨天的图书馆", "剧情进度：2/5")))
        scene.binding.ivLight.performClick()
        val ideas = dialog<SceneInspirationDialog>()
        ideas.binding.close.performClick()
        // Closing the inspiration dialog must hide it.
        assertFalse(ideas.isShowing)
    }
}
