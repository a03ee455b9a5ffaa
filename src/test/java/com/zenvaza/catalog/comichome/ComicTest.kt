package com.zenvaza.catalog.comichome

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.ad.AdBehavior
import org.robolectric.shadows.ShadowDialog

/** The comic-home tests' base: clicks by text and counts what the backend recorded. */
abstract class ComicTest : AppTest() {
    fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    fun click(view: View, text: String) = find(view, text)!!.performClick()

    fun dialog() = ShadowDialog.getLatestDialog()

    fun shows(trigger: String) =
        backend.adEvents.count { it["triggerPoint"] == trigger && it["behaviorType"] == AdBehavior.AD_SHOW.type }

    fun behaviors(trigger: String) = backend.behaviors.count { it["trigger"] == trigger }
}
