package com.zenvaza.catalog.ai

import com.zenvaza.catalog.data.repository.AiRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The backend rules the AI jobs rest on, through the app's repository. */
class AiRulesTest : AiTest() {
    private val repository = AiRepository()

    private fun failure(block: suspend () -> Any): String? =
        runCatching { runBlocking { block() } }.exceptionOrNull()?.message

    @Test
    fun freeChatsThenAdRestoresThenOnlyVip() = runBlocking {
        val user = user()
        val id = repository.companion("r1", "").id
        repeat(3) { repository.chatSend(id, "你好") }
        assertTrue(repository.chatUnlockCheck(id).locked)
        assertEquals("免费聊天次数已用完", failure { repository.chatSend(id, "你好") })
        repeat(2) { repository.chatRestore(id, "ad", "1", "u$it") }
        assertEquals("vip", repository.chatUnlockCheck(id).unlockType)
        assertEquals("无法恢复聊天", failure { repository.chatRestore(id, "ad", "1", "u3") })
        assertEquals("无法恢复聊天", failure { AiRepository().chatRestore(id, "sdk", "", "") })
        user.vip = true
        repeat(10) { repository.chatSend(id, "你好") }
        assertFalse(repository.chatUnlockCheck(id).locked)
    }

    @Test
    fun aLockedRoleHasNoChatAndItsAdTasksStopAtTheCount() = runBlocking {
        user()
        assertEquals("角色未解锁", failure { repository.companion("r3", "") })
        repeat(4) { repository.roleUnlockAd("r3") }
        assertEquals(3, repository.roles().first { it.id == "r3" }.adDone)
        assertEquals("r3", repository.companion("r3", "").roleId)
    }

    @Test
    fun sceneRoundsStopAtTheLastAndBlankFeedbackIsRefused() = runBlocking {
        user()
        repeat(6) { repository.sceneEnter("s1") }
        assertEquals(5, repository.sceneEnter("s1").currentRound)
        assertEquals("场景不存在", failure { repository.sceneEnter("none") })
        assertEquals("反馈内容不能为空", failure { repository.feedbackRole(" ", "x") })
    }
}
