// Stand-in for the ad SDK's ad types (the SDK is not served).
package com.cssky.adadapter

enum class AdType(val id: Int) {
    BANNER(1),
    INTERSTITIAL(2),
    NATIVE(3),
    REWARD(4),
    SPLASH(5);
}
