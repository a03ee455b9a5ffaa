/*
 * Lists the places an ad event can name as its trigger point; the ad state delegates take such a
 * string as adPos, adTrigger or triggerPoint and send it with each report. Each value is the
 * constant's name in lower case, so a new entry should keep that form to match the rest.
 */
package com.zenvaza.catalog.ad

/** Where an ad is shown; [value] is the trigger point reported with each ad event. */
enum class AdTrigger(val value: String) {
    CLICK_RANK("click_rank"),
    COMIC_HISTORY_BOTTOM("comic_history_bottom"),
    COMIC_HISTORY_NATIVE("comic_history_native"),
    COMIC_OTHER_COMIC_NATIVE("comic_other_comic_native"),
    COMIC_RANK_BOTTOM("comic_rank_bottom"),
    COMIC_RANK_SORT("comic_rank_sort"),
    COMIC_SEARCH_BOTTOM("comic_search_bottom"),
    COMIC_SEARCH_UNLOCK("comic_search_unlock"),
    DIALOG_REFUND_NATIVE("dialog_refund_native"),
    DIALOG_ROLE_RECHARGE_NATIVE("dialog_role_recharge_native"),
    DIALOG_ROLE_RETAIN_NATIVE("dialog_role_retain_native"),
    DIALOG_ROLE_UNLOCK_NATIVE("dialog_role_unlock_native"),
    DIALOG_VIP_NATIVE("dialog_vip_native"),
    GLOBAL_TIME("global_time"),
    IMAGE_BOTTOM("image_bottom"),
    LOAD_SPLASH("load_splash"),
    NOVEL_BOTTOM("novel_bottom"),
    NOVEL_COLLECT_NATIVE("novel_collect_native"),
    NOVEL_HISTORY_BOTTOM("novel_history_bottom"),
    NOVEL_NATIVE("novel_native"),
    OUT_ADS_BACK("out_ads_back"),
    OUT_REWARDED("out_rewarded"),
    PAGE_TIME("page_time"),
    SETTING_BOTTOM("setting_bottom"),
    VIDEO_LIST_NATIVE("video_list_native");
}
