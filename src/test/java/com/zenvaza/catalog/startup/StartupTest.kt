package com.zenvaza.catalog.startup

import android.app.Activity
import android.content.Intent
import com.zenvaza.catalog.AppTest
import org.robolectric.Shadows.shadowOf

/** The start-up tests' base: follows the screens an activity opens. */
abstract class StartupTest : AppTest() {

    /** Lets [activity] run until it opens another screen, which is returned. */
    fun next(activity: Activity, ms: Long = 3000): Intent? {
        settle(ms) { shadowOf(activity).peekNextStartedActivity() != null }
        return startedIntent(activity)
    }
}
