package com.zenvaza.catalog.startup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvaza.catalog.AppTest
import org.robolectric.Shadows.shadowOf

/** The start-up tests' base: finds views by their text and counts what the backend recorded. */
abstract class StartupTest : AppTest() {

    /** Lets [activity] run until it opens another screen, which is returned. */
    fun next(activity: Activity, ms: Long = 3000): Intent? {
        settle(ms) { shadowOf(activity).peekNextStartedActivity() != null }
        return startedIntent(activity)
    }

    fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    fun click(view: View, text: String) = find(view, text)!!.performClick()

    fun adEvents(trigger: String, type: String) =
        backend.adEvents.count { it["triggerPoint"] == trigger && it["behaviorType"] == type }

    fun behaviors(trigger: String) = backend.behaviors.count { it["trigger"] == trigger }
}
