/*
 * Checks that opening MainActivity while signed in starts KeepAliveService. It also checks that
 * the service posts a foreground notification on keep_alive_channel at minimum importance, and
 * that destroying the activity stops the service again.
 */
package com.zenvaza.catalog.core

import android.app.NotificationManager
import android.content.Context
import com.zenvaza.catalog.App
import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.service.KeepAliveService
import com.zenvaza.catalog.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** the tab host starts the keep-alive service, which stays in the foreground, and stops it on exit. */
class KeepAliveTest : AppTest() {

    @Test
    fun mainScreenKeepsTheServiceInTheForeground() {
        signIn()
        val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
        val started = shadowOf(App.instance).nextStartedService
        assertEquals(KeepAliveService::class.java.name, started.component!!.className)

        // The captured start intent is replayed into a Robolectric service controller, so
        // onStartCommand runs and the foreground notification can be read.
        val service = Robolectric.buildService(KeepAliveService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("应用运行中", shadowOf(notification).contentTitle)
        val manager = App.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(NotificationManager.IMPORTANCE_MIN, manager.getNotificationChannel("keep_alive_channel").importance)

        // Taking the activity down in lifecycle order is what produces the stop request checked
        // next.
        controller.pause().stop().destroy()
        assertEquals(KeepAliveService::class.java.name, shadowOf(App.instance).nextStoppedService.component!!.className)
    }
}
