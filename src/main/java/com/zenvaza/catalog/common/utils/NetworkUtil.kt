/*
 * Reports whether the active network claims internet capability.
 */
package com.zenvaza.catalog.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtil {
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, gives false.
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        // This checks only the declared capability, not whether the network has been validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
