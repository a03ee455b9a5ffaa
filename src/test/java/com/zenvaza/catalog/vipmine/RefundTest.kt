/*
 * Covers the membership refund flow from the mine tab. A confirmation sheet shows a prorated
 * amount. An ad dialog follows, then a recharge page whose result either resumes the refund or
 * keeps the membership. Orders are added straight into the user's "vipOrders" list with a paid
 * time set back by whole days, so the used-day count and the refund amount follow from that
 * offset. Each test starts from a fresh user and reads the state the backend saved on the order.
 */
package com.zenvaza.catalog.vipmine

import android.app.Activity
import android.content.Intent
import android.view.View
import backend.User
import backend.VipOrder
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.dialog.TipDialog
import com.zenvaza.catalog.ui.activity.mine.RefundFlowData
import com.zenvaza.catalog.ui.activity.mine.RefundRechargeActivity
import com.zenvaza.catalog.ui.activity.mine.VIPPayActivity
import com.zenvaza.catalog.ui.dialog.mine.RefundAdDialog
import com.zenvaza.catalog.ui.dialog.mine.RefundDialog
import com.zenvaza.catalog.ui.dialog.mine.RefundRetainDialog
import com.zenvaza.catalog.ui.fragment.mine.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class RefundTest : VipMineTest() {
    /**
     * One day in milliseconds (86,400,000), used to move paidAt back by whole days.
     */
    private val day = 24 * 60 * 60 * 1000L

    /** A paid order of the 92-day package, activated [daysAgo] days ago; only a test may pay. */
    private fun paidOrder(user: User, daysAgo: Int) = VipOrder("VO1-1", "49.9", 92).apply {
        // Paid time sets the day count: daysAgo 10 makes 10 used days of 92.
        paid = true
        paidAt = System.currentTimeMillis() - daysAgo * day
        // Added to the same list the app reads, so the refund entry finds this order.
        user.list<VipOrder>("vipOrders").add(this)
    }

    /**
     * Pairs the host activity, needed for started intents and results, with its mine fragment.
     */
    private fun mine() = tab(R.id.navigation_mine).let { it to it.getCurrentFragment() as MineFragment }

    /** Taps the refund entry and waits for the new confirmation sheet. */
    private fun openRefund(mine: MineFragment): RefundDialog {
        // Remembered so that a sheet left from an earlier open is not mistaken for the new one.
        val before = ShadowDialog.getLatestDialog()
        mine.binding.refund.performClick()
        settle { ShadowDialog.getLatestDialog().let { it is RefundDialog && it !== before } }
        return ShadowDialog.getLatestDialog() as RefundDialog
    }

    /**
     * False both when the flag is absent and when it is set to false.
     */
    private fun result(page: Activity) = shadowOf(page).resultIntent.getBooleanExtra("continue_refund", false)

    @Test
    fun refundAfterTheAdTaskGoesOnThroughRechargeAndCanBeCancelled() {
        val order = paidOrder(user(), 10)
        val (main, mine) = mine()
        val dialog = openRefund(mine)
        // 92 days at 49.9 gives a daily price of 0.5424, shown as 0.54. The 82 unused days give
        // 49.9 × 82 / 92 = 44.476, so ¥44.48. The rounded price would give 0.54 × 82 = 44.28, so
        // the amount must be derived from the unrounded rate.
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("¥44.48", "会员总天数 92天，已使用 10天，日均价 ¥0.54", "VO1-1")))
        // The preview and the activation time are kept in AppDataManager for the later recharge
        // page.
        assertEquals(10, AppDataManager.refundPreview!!.usedDays)
        assertEquals(order.paidAt, AppDataManager.refundActivateTime)
        // Thinking again here leads to the ad task dialog, not to closing the flow.
        dialog.binding.btnThinkAgain.performClick()
        val ads = ShadowDialog.getLatestDialog() as RefundAdDialog
        ads.binding.btnLook.performClick()
        // The first viewed ad only advances the counter to 1 of 2.
        settle { ads.binding.content.text.endsWith("（1/2）") }
        // The second view completes the task. The ad dialog closes and the recharge page is
        // started from the main activity.
        val request = startedBy(main) { ads.binding.btnLook.performClick(); settle { !ads.isShowing } }!!
        assertFalse(dialog.isShowing)
        assertEquals(RefundRechargeActivity::class.java.name, request.component!!.className)
        // A recharge page that answers continue_refund true with the order id lets the refund go
        // on.
        val back = Intent().putExtra("refund_flow_data", RefundFlowData("VO1-1")).putExtra("continue_refund", true)
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, back)
        // The status text is expected to follow the order's refundStatus 1, under review.
        settle { order.refundStatus == 1 }
        settle { mine.binding.refundStatus.text == "退款审核中" }
        // During review the refund entry asks for confirmation. Confirming sets refundStatus 2 and
        // the revoked text.
        mine.binding.refund.performClick()
        (ShadowDialog.getLatestDialog() as TipDialog).binding.sure.performClick()
        settle { mine.binding.refundStatus.text == "已撤销退款" }
        assertEquals(2, order.refundStatus)
    }

    @Test
    fun unusedOrderRefundsInFullAndAUsedUpOneCannotBeRefunded() {
        val order = paidOrder(user(), 0)
        val mine = mine().second
        val dialog = openRefund(mine)
        // With no days used, the full price is offered.
        assertEquals("¥49.9", dialog.binding.tvAmount.text.toString())
        // The calculation row is hidden when nothing has been used.
        assertEquals(View.GONE, dialog.binding.rowCalc.visibility)
        dialog.binding.btnSubmit.performClick()
        assertFalse(dialog.isShowing)
        // Moving paidAt back another 92 days makes the used days equal the total, leaving nothing
        // to refund.
        order.paidAt -= 92 * day
        val used = openRefund(mine)
        // For a used-up order the button keeps the sheet open and only shows the used-up toast.
        used.binding.btnThinkAgain.performClick()
        assertTrue(used.isShowing)
        assertTrue(toast()!!.startsWith("您的权益已使用完毕"))
    }

    @Test
    fun withoutAPaidOrderThereIsNothingToRefund() {
        user()
        // Without any paid order, the entry shows a toast instead of a sheet.
        mine().second.binding.refund.performClick()
        settle()
        assertEquals("暂无可退款的会员订单", toast())
    }

    @Test
    fun rechargePagePaysAgainKeepsTheMembershipOrGoesOnWithTheRefund() {
        user()
        // Sets 3 days of use, which the retain dialog reports.
        AppDataManager.refundActivateTime = System.currentTimeMillis() - 3 * day
        // Built as a lambda so each launch gets a fresh intent from intentOf.
        val intent = { RefundRechargeActivity.intentOf(App.instance, RefundFlowData("VO1-1")) }
        val page = launch(RefundRechargeActivity::class.java, intent())
        // The recharge offer uses the 168 package, which is sent as priceId v3.
        assertEquals("重新充值并支付 ￥168", page.binding.btnRecharge.text.toString())
        // Showing the page records its behavior exactly once.
        assertEquals(1, behaviors(BehaviorTrigger.REFUND_RECHARGE_PAGE_SHOW.value))
        val pay = startedBy(page) { page.binding.btnRecharge.performClick() }!!
        assertEquals(listOf(VIPPayActivity::class.java.name, "v3"), listOf(pay.component!!.className, pay.getStringExtra("priceId")))
        // Paying again must not resume the refund, so continue_refund stays false.
        shadowOf(page).receiveResult(pay, Activity.RESULT_OK, null) // paid: a test alone can say so
        assertFalse(result(page))
        val kept = launch(RefundRechargeActivity::class.java, intent())
        // Back does not close the page at once. It opens the retain dialog first.
        kept.onBackPressed()
        val retain = ShadowDialog.getLatestDialog() as RefundRetainDialog
        assertEquals("您已享受3天会员权益，继续使用吧~", retain.binding.tvEnjoyedDays.text.toString())
        // Keeping the membership finishes the page without resuming the refund.
        retain.binding.btnContinueMember.performClick()
        assertTrue(kept.isFinishing)
        assertFalse(result(kept))
        val refunding = launch(RefundRechargeActivity::class.java, intent())
        // Choosing refund sets continue_refund true and returns the same flow data.
        refunding.binding.btnRefund.performClick()
        assertTrue(result(refunding))
        assertEquals("VO1-1", (shadowOf(refunding).resultIntent.getSerializableExtra("refund_flow_data") as RefundFlowData).orderId)
        settle()
        // Each of the two clicks is logged exactly once over the three pages.
        assertEquals(listOf(1, 1), listOf(BehaviorTrigger.CLICK_REFUND_RECHARGE, BehaviorTrigger.CLICK_REFUND_RECHARGE_KEEP).map { behaviors(it.value) })
    }
}
