/*
 * Checks that the manifest's launcher entry is SplashActivity and that launching it runs under the
 * app's single App instance.
 */
package com.zenvaza.catalog

import android.content.Intent
import com.zenvaza.catalog.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class LauncherTest : AppTest() {

    @Test
    fun launcherActivityStartsWithTheApp() {
        val launch = App.instance.packageManager.getLaunchIntentForPackage(App.instance.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // ACTION_MAIN is sent as the launcher would send it.
        val activity = launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN))
        assertSame(App.instance, activity.application)
    }
}
