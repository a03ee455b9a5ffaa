/*
 * Drives the membership purchase screens and the in-app web page through Robolectric, asserting
 * only on what each screen shows, starts or returns. The VIP pay page creates an order and opens
 * the web cashier. It keeps polling the order on each resume and finishes with RESULT_OK once the
 * order is marked paid. The private zone passes its own package and source to the pay page. The
 * web page sends the given Referer, hands pay schemes to the system and answers a file chooser
 * with the picked file.
 */
package com.zenvaza.catalog.vipmine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import backend.VipOrder
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ui.activity.WebActivity
import com.zenvaza.catalog.ui.activity.comic.PrivateZoneActivity
import com.zenvaza.catalog.ui.activity.mine.VIPPayActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PayTest : VipMineTest() {

    @Test
    fun payOrdersStayUnpaidUntilTheBackendSaysPaid() {
        // The created order lands in this user's "vipOrders" list, which the test reads back and
        // later marks paid.
        val user = user()
        val extras = Intent().putExtra("priceId", "v2").putExtra("price", "49.9").putExtra("title", "季卡")
            .putExtra("purchaseSource", "会员页").putExtra("sourceId", "0")
        // The extras must be set before setup, because the page reads price, title and source when
        // it is created.
        val controller = Robolectric.buildActivity(VIPPayActivity::class.java, extras.setClass(App.instance, VIPPayActivity::class.java)).setup()
        val page = controller.get()
        assertTrue(texts(page).containsAll(listOf("季卡", "￥49.9")))
        // The cashier is started only after the order request returns, so the settle runs inside
        // startedBy, before it reads the next started intent.
        val cashier = startedBy(page) { page.binding.btnPay.performClick(); settle { shadowOf(page).peekNextStartedActivity() != null } }!!
        // single() also checks that exactly one order was created for one tap.
        val order = user.list<VipOrder>("vipOrders").single()
        assertEquals(backend.baseUrl + "page/pay?orderNo=" + order.orderNo, cashier.getStringExtra("url"))
        assertTrue(cashier.getBooleanExtra(WebActivity.EXTRA_IS_PAY, false))
        // Returning from the cashier is played as pause then resume. The test expects the page to
        // query the order then, show the unpaid text and stay open.
        controller.pause().resume()
        settle { page.binding.payState.text.isNotEmpty() }
        assertEquals("订单未支付", page.binding.payState.text.toString())
        assertFalse(page.isFinishing)
        order.paid = true // only a test may pay
        // A second return after the order is marked paid must finish the page rather than update
        // the text again.
        controller.pause().resume()
        settle { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun privateZoneForcesPayForItsOwnPackages() {
        user()
        // With forcePay set, the test expects no close text on the page.
        val page = launch(PrivateZoneActivity::class.java, Intent().putExtra("forcePay", true))
        assertFalse(texts(page).contains("关闭"))
        assertTrue(texts(page).containsAll(listOf("专区月卡", "专区年卡")))
        val pay = startedBy(page) { page.binding.btnPay.performClick() }!!
        assertEquals(VIPPayActivity::class.java.name, pay.component!!.className)
        // The zone sends its own package id and source name, not the ones used by the member page.
        assertEquals(listOf("z1", "私密专区"), listOf(pay.getStringExtra("priceId"), pay.getStringExtra("purchaseSource")))
    }

    @Test
    fun payPageSendsTheRefererAndHandsPaySchemesToTheSystem() {
        user()
        // EXTRA_IS_PAY marks the page as a cashier, and EXTRA_REFERER gives the header value
        // checked on the first load.
        val page = launch(WebActivity::class.java, Intent().putExtra("url", "http://localhost/cashier")
            .putExtra(WebActivity.EXTRA_IS_PAY, true).putExtra(WebActivity.EXTRA_REFERER, "http://localhost/"))
        val web = shadowOf(page.binding.webView)
        assertTrue("支付" in texts(page))
        assertEquals("http://localhost/", web.lastAdditionalHttpHeaders["Referer"])
        // A pay page must not trigger the interstitial with this trigger point.
        assertFalse(backend.adEvents.any { it["triggerPoint"] == "change_info_inters" })
        // The client has to claim the pay-scheme URL (return true) and start an ACTION_VIEW intent
        // for it instead of loading it.
        val intent = startedBy(page) { assertTrue(web.webViewClient.shouldOverrideUrlLoading(page.binding.webView, "alipays://platformapi/pay")) }!!
        assertEquals(Intent.ACTION_VIEW to Uri.parse("alipays://platformapi/pay"), intent.action to intent.data)
    }

    @Test
    fun fileChooserAnswersThePageWithThePickedFile() {
        user()
        // Code 3 opens the page whose title text is checked next; only its chrome client matters
        // here.
        val page = launch(WebActivity::class.java, Intent().putExtra("code", 3))
        assertTrue("版权声明" in texts(page))
        var answer: Array<Uri>? = null
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        val chooser = startedBy(page) {
            shadowOf(page.binding.webView).webChromeClient.onShowFileChooser(page.binding.webView, ValueCallback { answer = it }, params)
        }!!
        // The started intent is a chooser wrapping the actual picker in EXTRA_INTENT.
        val picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", picker.action to picker.type)
        val file = Uri.parse("content://files/1")
        // Feeding an OK result with a data URI back to the page must reach the ValueCallback as a
        // one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(file))
        assertArrayEquals(arrayOf(file), answer)
    }
}
