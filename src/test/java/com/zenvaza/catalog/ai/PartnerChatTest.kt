/*
 * Tests the lock that ends a role's free chats and the ways to reopen it: watching ads, the earn
 * tab for role r2, and VIP once ad restores are used up. It also checks that a quit ad is logged.
 * Every test reaches the AITipDialog the same way, through chatUntilLocked, then checks the
 * dialog's texts, the tab opened, and the restores and behaviours the backend recorded.
 */
package com.zenvaza.catalog.ai

import com.cssy.h5sdk.SdkFragment
import com.zenvaza.catalog.ad.AdBehavior
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.ui.dialog.LoadingDialog
import com.zenvaza.catalog.ui.dialog.ai.AITipDialog
import com.zenvaza.catalog.ui.fragment.ai.PartnerPageFragment
import com.zenvaza.catalog.ui.fragment.ai.PartnerPageLookAdsDelegate
import com.zenvaza.catalog.ui.fragment.vip.VipFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PartnerChatTest : AiTest() {
    /**
     * The ad-show type string, used to count dialog ad shows.
     */
    private val show = AdBehavior.AD_SHOW.type

    /** Uses up the role's 3 free chats; the next send meets the lock. */
    private fun chatUntilLocked(page: PartnerPageFragment) = repeat(4) { send(page, "第${it}句") }

    @Test
    fun adsReopenALockedChat() {
        val user = user()
        val main = aiTab()
        val page = page(main)!!
        // The role's greeting is already on screen once the page loads.
        assertTrue("林夏：你来啦，今天过得怎么样？" in texts(main))
        send(page, "你好")
        assertTrue("林夏：你好呀，见到你真开心。" in texts(main))
        chatUntilLocked(page)
        val tip = dialog<AITipDialog>()
        assertEquals("免费聊天次数已用完", tip.binding.title.text.toString())
        assertEquals("看完广告即可继续聊天(0/2)", tip.binding.content.text.toString())
        tip.binding.submit.performClick()
        // One finished ad raises the count to 1 of 2 and keeps the dialog open.
        settle { tip.num == 1 }
        assertEquals("看完广告即可继续聊天(1/2)", tip.binding.content.text.toString())
        assertTrue(tip.isShowing)
        tip.binding.submit.performClick()
        // The second ad completes the unlock: the backend records a restore and the dialog closes.
        settle { user.list<Any>("aiRestores").isNotEmpty() }
        assertFalse(tip.isShowing)
        assertEquals(2, behaviors(BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.value, "点击看广告"))
        // Each finished ad also records an unlock-complete behaviour, two in all.
        assertEquals(2, backend.behaviors.count { it["trigger"] == BehaviorTrigger.AD_COMPLETE_ROLE_UNLOCK.value })
        send(page, "还在吗")
        assertTrue("我：还在吗" in texts(main))
    }

    @Test
    fun sdkTipGoesToTheEarnTabOrWatchesAnAd() {
        val user = user()
        val main = aiTab()
        // Switches to role r2 by tapping its name in the role bar; its tip offers the SDK tab.
        find(partner(main).binding.roleBar, "顾言")!!.performClick()
        settle { page(main)?.companionData?.roleId == "r2" }
        val page = page(main)!!
        chatUntilLocked(page)
        // Cancel on this tip opens the SdkFragment tab.
        dialog<AITipDialog>().binding.cancel.performClick()
        assertTrue(main.getCurrentFragment() is SdkFragment)
        assertEquals(1, behaviors(BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.value, "点击去sdk"))
        send(page, "再来")
        // On the next lock, sure watches an ad instead, and exactly one restore is recorded.
        dialog<AITipDialog>().binding.sure.performClick()
        settle { user.list<Any>("aiRestores").isNotEmpty() }
        assertEquals(1, user.list<Any>("aiRestores").size)
    }

    @Test
    fun afterTheAdRestoresOnlyVipReopensTheChat() {
        // Two earlier restores make the tip offer VIP instead of ads.
        user { repeat(2) { list<Any>("aiRestores").add(mapOf("companionId" to "old")) } }
        val main = aiTab()
        val page = page(main)!!
        chatUntilLocked(page)
        val tip = dialog<AITipDialog>()
        assertEquals("开通会员", tip.binding.submit.text.toString())
        // Waits until the tip's ad has reported a show before acting.
        settle { adEvents("dialog", show) > 0 }
        tip.binding.submit.performClick()
        assertTrue(main.getCurrentFragment() is VipFragment)
        send(page, "再来")
        // Closing the second tip logs exactly one dialog ad close.
        dialog<AITipDialog>().binding.close.performClick()
        settle { adEvents("dialog", AdBehavior.AD_CLOSE.type) > 0 }
        assertEquals(1, adEvents("dialog", AdBehavior.AD_CLOSE.type))
    }

    @Test
    fun aQuitAdIsLoggedAndNotCounted() {
        user()
        val page = page(aiTab())!!
        val tip = AITipDialog(page.requireActivity(), isAd = true)
        // Calls onAdClose directly with null arguments, as a quit ad ends.
        PartnerPageLookAdsDelegate("g", page, tip, page.adsViewModel, "ai_chat", LoadingDialog(page.requireActivity())).onAdClose(null, null)
        settle { backend.behaviors.isNotEmpty() }
        // A quit ad leaves the dialog's count at zero.
        assertEquals(0, tip.num)
        assertEquals(1, backend.behaviors.count { it["trigger"] == BehaviorTrigger.AD_QUIT_ROLE_UNLOCK.value })
    }
}
