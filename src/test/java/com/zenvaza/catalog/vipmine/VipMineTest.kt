package com.zenvaza.catalog.vipmine

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ui.activity.MainActivity
import org.robolectric.shadows.ShadowToast

/** Base of the VIP and mine tests: the tab host, list rows and what the backend recorded. */
abstract class VipMineTest : AppTest() {

    /** The main screen with the tab [tabId] picked by the user. */
    fun tab(tabId: Int): MainActivity {
        val main = launch(MainActivity::class.java)
        main.requireViewById<View>(tabId).performClick()
        settle()
        return main
    }

    fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    fun state(list: RecyclerView, position: Int): String =
        row(list, position).requireViewById<android.widget.TextView>(R.id.state).text.toString()

    /** What [act] started, past the screens started before it. */
    fun startedBy(activity: Activity, act: () -> Unit): Intent? {
        while (startedIntent(activity) != null) continue
        act()
        return startedIntent(activity)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
