// Stand-in for the ad SDK's pre-ad page settings (the SDK is not served).
package com.cssky.splash.data

import java.io.Serializable

data class SplashAdData(
    val numberOfAds: Int,
    val imageJson: String?,
    val progressImageJson: String?,
    val imageAdCountJson: String?,
    val titleOfAds: String?,
    val isMinor: Boolean,
    val buttonCooldown: Int,
    val floatingTrafficDownloadUrl: String?,
    val floatingTrafficIcon: String?,
    val adultPromptText: String?,
) : Serializable
