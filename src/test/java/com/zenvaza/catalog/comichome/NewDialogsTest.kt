/*
 * Shows promo dialogs directly on a bare Activity and checks their callbacks and whether each one
 * closes itself. calls collects callback names in order, so each test compares a single list.
 */
package com.zenvaza.catalog.comichome

import android.app.Activity
import android.view.ViewGroup
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ui.dialog.new_dialog.DownloadDialog
import com.zenvaza.catalog.ui.dialog.new_dialog.FreeVipDialog
import com.zenvaza.catalog.ui.dialog.new_dialog.NoAdUnlockDialog
import com.zenvaza.catalog.ui.dialog.new_dialog.UnlockSimiDialog
import com.zenvaza.catalog.ui.dialog.new_dialog.VipPrivilegeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The promo dialogs no screen opens, as a screen would use them. */
class NewDialogsTest : ComicTest() {
    /**
     * Built lazily, when a test first constructs a dialog on it.
     */
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    /**
     * JUnit 4 creates a new test instance per test method, so this list starts empty in each test.
     */
    private val calls = mutableListOf<String>()

    @Test
    fun promoDialogsCallBackBeforeClosing() {
        val free = FreeVipDialog(host, object : FreeVipDialog.IClickListener {
            override fun onClick() { calls += "click" }
            override fun onClose() { calls += "close" }
            override fun onShow(feedContainer: ViewGroup) { calls += "show" }
        })
        free.show()
        free.binding.close.performClick()
        // The close button reports close after show and dismisses the dialog; onClick is never
        // called.
        assertEquals(listOf("show", "close"), calls)
        assertFalse(free.isShowing)
    }

    @Test
    fun downloadUnlockAndPrivilegeDialogsClose() {
        val download = DownloadDialog(host, onStart = { calls += "start" })
        download.show()
        assertEquals(R.drawable.fast_download, shadowOf(download.binding.download.drawable).createdFromResId)
        download.binding.download.performClick()
        val simi = UnlockSimiDialog(host, onNo = { calls += "no" })
        simi.show()
        simi.binding.btnNo.performClick()
        val privilege = VipPrivilegeDialog(host).apply { show() }
        privilege.binding.close.performClick()
        // Download's button calls onStart and simi's No button calls onNo; the privilege dialog
        // takes no callback, and all three end up closed.
        assertEquals(listOf("start", "no"), calls)
        assertFalse(download.isShowing || simi.isShowing || privilege.isShowing)
    }

    @Test
    fun noAdUnlockDialogCountsAndLeavesClosingToItsListener() {
        val dialog = NoAdUnlockDialog(host, object : NoAdUnlockDialog.IClickListener {
            override fun onYes() { calls += "yes" }
            override fun onNo() { calls += "no" }
            override fun onShow(container: ViewGroup?) { calls += "show" }
        })
        // applyDouble(3, 30) then updateDoubleProgress(2, 3, 30) give the 2/3 ads and 30-minute
        // text asserted on desc below.
        dialog.applyDouble(3, 30)
        dialog.updateDoubleProgress(2, 3, 30)
        dialog.show()
        dialog.binding.btnYes.performClick()
        assertEquals("放弃福利", dialog.binding.btnNo.text.toString())
        assertEquals("再看 2/3 个广告\n可继续增加30 分钟免广时长\n是否继续观看？", dialog.binding.desc.text.toString())
        assertEquals(listOf("show", "yes"), calls)
        // The dialog stays open after yes, leaving closing to its listener.
        assertTrue(dialog.isShowing)
    }
}
