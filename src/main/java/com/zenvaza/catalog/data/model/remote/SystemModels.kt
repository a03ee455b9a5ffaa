/*
 * Models for the config, system, login, user, update and source answers. Every field has a
 * default, so each class has a no-argument constructor. Gson builds the objects through it, so
 * fields missing from the JSON keep their defaults. A missing flag therefore reads false, and a
 * missing id reads empty.
 */
package com.zenvaza.catalog.data.model.remote

/**
 * The user's profile and entitlement flags. gender and privateZoneVip are var, so they can be
 * changed in place after loading.
 */
data class UserInfo(
    val id: String = "",
    val nickname: String? = null,
    var gender: String? = null,
    val phone: String? = null,
    val vip: Boolean = false,
    val comicVip: Boolean = false,
    val novelVip: Boolean = false,
    val shortVideoVip: Boolean = false,
    var privateZoneVip: Boolean = false,
    /** False for a user the backend's risk control flags. */
    val noRisk: Boolean = true,
)

/** The pre-ad page and splash settings. */
data class AdData(
    var numberOfAds: Int? = null,
    var statusType: String? = null,
    val openScreenImage: String? = null,
    val imageJson: String? = null,
    val progressImageJson: String? = null,
    val imageAdCountJson: String? = null,
    val titleOfAds: String? = null,
    val isMinor: String? = null,
    val buttonCooldown: Int? = null,
    val floatingTrafficDownloadUrl: String? = null,
    val floatingTrafficIcon: String? = null,
    val adultPromptText: String? = null,
)

/**
 * One ad unit id per format; frontAd stays false unless the backend sends it.
 */
data class AdConfig(
    val id: String? = null,
    val bannerAdId: String? = null,
    val intersAdId: String? = null,
    val nativeAdId: String? = null,
    val rewardAdId: String? = null,
    val splashAdId: String? = null,
    val frontAd: Boolean = false,
)

/**
 * Holds the ad ids, which may be null.
 */
data class SysConfig(val ad: AdConfig? = null)

/**
 * The config answer; each of its three parts may be null.
 */
data class AllConfigData(
    val sys: SysConfig? = null,
    val advertisement: AdData? = null,
    val systemInfo: SystemInfoData? = null,
)

data class SystemConfig(
    val qq: String? = null,
    val searchBool: Boolean = false,
    val youliaoImgNv: String? = null,
    val youliaoImgNan: String? = null,
)

/** System settings, with the interstitial rules AppDataManager applies. */
data class SystemInfoData(
    val system: SystemConfig? = null,
    val intersSeconds: Long = 0,
    val vipIntersSeconds: Long = 0,
    val globalInters: Boolean = false,
    val intersLocations: List<String>? = null,
    val specialInters: List<String>? = null,
    val combineInters: Boolean = false,
) {
    /** The global interstitial interval, in seconds. */
    fun getIntersSeconds(isVip: Boolean): Long = if (isVip) vipIntersSeconds else intersSeconds
}

/**
 * The login answer; token defaults to empty when it is not sent.
 */
data class LoginData(
    val token: String = "",
    val umInit: Boolean = false,
    val channelId: String? = null,
    val subChannelId: String? = null,
)

/**
 * valid defaults to false, so a missing field reads as an invalid login.
 */
data class LoginValidData(val valid: Boolean = false, val isInitUmid: Boolean = false)

/**
 * The private-zone layer and whether the user holds that VIP.
 */
data class PrivateZoneData(val layer: String? = null, val privateZoneVip: Boolean = false)

data class ProductSourceInfo(
    val sourceType: String = "",
    val currentType: String = "",
    val sourceChannelId: String = "",
    val sourceSubChannelId: String = "",
    val productCommission: String = "",
)

/**
 * A version update offer; isForceUpdate stays false unless it is sent.
 */
data class SystemUpdataData(
    val apkPath: String? = null,
    val isForceUpdate: Boolean = false,
    val tksyVersionUpdateSubChannelId: String? = null,
    val version: String? = null,
    val content: String? = null,
)
