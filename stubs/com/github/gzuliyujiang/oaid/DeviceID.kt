// Stand-in for the OAID library (not served). An OAID comes from a phone maker's system service, which this
// host does not have, so the stand-in answers with the system's ANDROID_ID where one is set and otherwise
// reports an error, as on a device without such a service.
package com.github.gzuliyujiang.oaid

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings

object DeviceID {
    @JvmStatic
    fun getOAID(context: Context, getter: IGetter) {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        Handler(Looper.getMainLooper()).post {
            if (androidId.isNullOrEmpty()) {
                getter.onOAIDGetError(UnsupportedOperationException("no OAID service on this device"))
            } else {
                getter.onOAIDGetComplete(androidId)
            }
        }
    }
}
