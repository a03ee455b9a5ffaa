package com.zenvaza.catalog.comichome

import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.ad.AdBehavior
import org.robolectric.shadows.ShadowDialog

/** The comic-home tests' base: the latest dialog and the ads shown. */
abstract class ComicTest : AppTest() {
    fun dialog() = ShadowDialog.getLatestDialog()

    fun shows(trigger: String) = adEvents(trigger, AdBehavior.AD_SHOW.type)
}
