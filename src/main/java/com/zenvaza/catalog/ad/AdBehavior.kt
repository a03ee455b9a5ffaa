package com.zenvaza.catalog.ad

/** The ad events reported to the backend; [type] is sent as the behaviour type. */
enum class AdBehavior(val type: String) {
    AD_REQUEST("request"),
    AD_SHOW("show"),
    AD_CLICK("click"),
    AD_REWARD("reward"),
    AD_CLOSE("close");
}
