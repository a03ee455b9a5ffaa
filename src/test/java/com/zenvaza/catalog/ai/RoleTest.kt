/*
 * Drives the AI tab's role bar to check the two ways a locked role is offered: three rewarded taps
 * that unlock it, and a purchase offer that opens the VIP payment screen. Each test sets up a
 * user, opens the AI tab and its partner page, and taps the locked role. It then steps through the
 * dialogs as each one appears in turn, checking the ad events reported under each dialog's
 * trigger.
 */
package com.zenvaza.catalog.ai

import android.app.Activity
import com.zenvaza.catalog.ad.AdBehavior
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ui.activity.mine.VIPPayActivity
import com.zenvaza.catalog.ui.dialog.ai.RoleRechargeDialog
import com.zenvaza.catalog.ui.dialog.ai.RoleRetainDialog
import com.zenvaza.catalog.ui.dialog.ai.RoleUnlockDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RoleTest : AiTest() {
    /**
     * The show behaviour type, used with adEvents to count the impressions recorded under one
     * trigger.
     */
    private val show = AdBehavior.AD_SHOW.type

    @Test
    fun threeAdsUnlockALockedRole() {
        user()
        val main = aiTab()
        val partner = partner(main)
        find(partner.binding.roleBar, "星野(未解锁)")!!.performClick()
        // done runs 0, 1, 2, so the button reads 0/3, 1/3 and 2/3 before each tap. Each wait ends
        // once the page's role is r3 or a different unlock dialog has replaced this one, so the
        // next pass never reads a stale dialog.
        repeat(3) { done ->
            val unlock = dialog<RoleUnlockDialog>()
            assertEquals("立即解锁 $done/3", unlock.binding.btnUnlock.text.toString())
            unlock.binding.btnUnlock.performClick()
            settle { page(main)?.companionData?.roleId == "r3" || dialog<RoleUnlockDialog>() !== unlock }
        }
        assertTrue("星野：这里就是你的时代吗？好有趣！" in texts(main))
        settle { find(partner.binding.roleBar, "星野") != null }
        assertTrue(adEvents(AdTrigger.DIALOG_ROLE_UNLOCK_NATIVE.value, show) > 0)
    }

    @Test
    fun thePurchaseOfferOpensThePaymentAndAnUnpaidReturnBringsTheRetainPrompt() {
        user()
        val main = aiTab()
        find(partner(main).binding.roleBar, "星野(未解锁)")!!.performClick()
        dialog<RoleUnlockDialog>().binding.btnThinkAgain.performClick()
        val offer = dialog<RoleRechargeDialog>()
        assertEquals("¥19.9", offer.binding.tvPrice.text.toString())
        settle { adEvents(AdTrigger.DIALOG_ROLE_RECHARGE_NATIVE.value, show) > 0 }
        offer.binding.btnExplore.performClick()
        // The payment screen's intent must carry the role's price id, purchase source, source id
        // and price as string extras.
        val pay = shadowOf(main).nextStartedActivity
        assertEquals(VIPPayActivity::class.java.name, pay.component!!.className)
        assertEquals(listOf("role-r3", "role_companion", "r3", "19.9"),
            listOf("priceId", "purchaseSource", "sourceId", "price").map { pay.getStringExtra(it) })
        // Returning RESULT_CANCELED stands for an unpaid return, which is expected to bring up the
        // retain dialog within 1500 ms.
        shadowOf(main).receiveResult(pay, Activity.RESULT_CANCELED, null)
        settle(1500) { dialogOrNull() != null }
        val retain = dialogOrNull()!!
        retain.binding.btnClose.performClick()
        assertFalse(retain.isShowing)
        settle { adEvents("dialog", AdBehavior.AD_CLOSE.type) > 0 }
        // Exactly one close event under the dialog trigger, so closing the retain dialog reports
        // once.
        assertEquals(1, adEvents("dialog", AdBehavior.AD_CLOSE.type))
    }

    /**
     * The most recently shown retain dialog, or null while none has appeared, so the wait above
     * can poll without throwing.
     */
    private fun dialogOrNull() =
        org.robolectric.shadows.ShadowDialog.getShownDialogs().filterIsInstance<RoleRetainDialog>().lastOrNull()
}
