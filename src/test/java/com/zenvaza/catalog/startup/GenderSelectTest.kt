/*
 * Covers GenderSelectActivity. Picking 女 and submitting, or skipping, stores the gender on both
 * the backend user and App.instance.userInfo and then opens MainActivity, while a submit without a
 * choice only toasts and starts nothing.
 */
package com.zenvaza.catalog.startup

import com.zenvaza.catalog.App
import com.zenvaza.catalog.ui.activity.GenderSelectActivity
import com.zenvaza.catalog.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class GenderSelectTest : StartupTest() {

    @Test
    fun choosingAGenderSavesItAndOpensMain() {
        val user = signIn()
        val page = launch(GenderSelectActivity::class.java)
        // The submit button starts disabled until a gender is picked.
        assertFalse(page.binding.button.isEnabled)
        page.binding.girl.performClick()
        page.binding.button.performClick()
        assertEquals(MainActivity::class.java.name, next(page)?.component?.className)
        assertEquals("女", user.gender)
        assertEquals("女", App.instance.userInfo.gender)
    }

    @Test
    fun skippingSavesUnknown() {
        val user = signIn()
        val page = launch(GenderSelectActivity::class.java)
        page.binding.jump.performClick()
        assertEquals(MainActivity::class.java.name, next(page)?.component?.className)
        assertEquals("未知", user.gender)
        assertEquals("未知", App.instance.userInfo.gender)
    }

    @Test
    fun submitWithoutAChoiceIsBlocked() {
        signIn()
        val page = launch(GenderSelectActivity::class.java)
        // The button is enabled by hand so the click reaches the handler's own check for a missing
        // choice.
        page.binding.button.isEnabled = true
        page.binding.button.performClick()
        settle(300)
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast())
        assertTrue(startedIntent(page) == null)
    }
}
