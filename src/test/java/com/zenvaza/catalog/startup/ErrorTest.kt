/*
 * Checks that MainActivity hands over to ErrorActivity when the backend config lacks systemInfo.
 * It also checks that the error page's button copies the service QQ number to the clipboard.
 */
package com.zenvaza.catalog.startup

import android.content.ClipboardManager
import android.content.Context
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ui.activity.ErrorActivity
import com.zenvaza.catalog.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorTest : StartupTest() {

    @Test
    fun withoutSystemInfoTheErrorPageOffersTheServiceQq() {
        signIn()
        // remove returns the removed element, which is kept so it can be restored before the error
        // page is opened directly.
        val info = backend.config.remove("systemInfo")
        assertEquals(ErrorActivity::class.java.name, next(launch(MainActivity::class.java))?.component?.className)
        backend.config.add("systemInfo", info)
        val page = launch(ErrorActivity::class.java)
        page.binding.button.performClick()
        val clipboard = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("800100200", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
