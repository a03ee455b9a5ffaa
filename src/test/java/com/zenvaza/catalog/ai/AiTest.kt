package com.zenvaza.catalog.ai

import android.app.Dialog
import android.view.View
import com.zenvaza.catalog.App
import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.utils.SpUtil
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.fragment.ai.PartnerFragment
import com.zenvaza.catalog.ui.fragment.ai.PartnerPageFragment
import org.robolectric.shadows.ShadowDialog

/** The AI tests' base: the AI tab as the user opens it, and the dialogs and records it leaves. */
abstract class AiTest : AppTest() {

    /** MainActivity with the AI tab tapped and the first role's page loaded. */
    fun aiTab(): MainActivity {
        SpUtil.putBoolean(App.instance, "KEY_COUPON_SHOW", true)
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.navigation_ai)!!.performClick()
        settle { page(main)?.companionData != null }
        return main
    }

    fun partner(main: MainActivity) = main.fragments.getValue(R.id.navigation_ai) as PartnerFragment

    fun page(main: MainActivity) =
        partner(main).childFragmentManager.findFragmentById(R.id.page_container) as PartnerPageFragment?

    /** Sends [text] from the page and waits for the answer or a dialog. */
    fun send(page: PartnerPageFragment, text: String) {
        val before = page.binding.messageList.childCount
        val dialogs = ShadowDialog.getShownDialogs().size
        page.binding.etInput.setText(text)
        page.binding.btnSend.performClick()
        settle { page.binding.messageList.childCount > before || ShadowDialog.getShownDialogs().size > dialogs }
    }

    inline fun <reified D : Dialog> dialog(): D = ShadowDialog.getShownDialogs().filterIsInstance<D>().last()
}
