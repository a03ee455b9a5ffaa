// Stand-in for the device-fingerprint SDK (not served). It gives this install a stable device id (the "box id")
// made from the organization and a random id kept in the app's own preferences, and reports it to the
// registered callback on the main thread.
package com.ishumei.smantifraud

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.security.MessageDigest
import java.util.UUID

object SmAntiFraud {

    interface IServerSmidCallback {
        fun onSuccess(boxId: String)
        fun onError(errCode: Int)
    }

    class SmOption {
        internal var org = ""

        fun setOrganization(organization: String) {
            org = organization
        }

        fun setAppId(appId: String) {}

        fun setPublicKey(publicKey: String) {}

        fun setNotCollect(notCollect: Set<String>) {}
    }

    private var callback: IServerSmidCallback? = null

    @JvmStatic
    fun registerServerIdCallback(cb: IServerSmidCallback) {
        callback = cb
    }

    /** Returns false (and reports error 1) when no organization is set. */
    @JvmStatic
    fun create(context: Context, option: SmOption): Boolean {
        val main = Handler(Looper.getMainLooper())
        if (option.org.isEmpty()) {
            main.post { callback?.onError(1) }
            return false
        }
        val sp = context.getSharedPreferences("sm_device", Context.MODE_PRIVATE)
        val install = sp.getString("install", null) ?: UUID.randomUUID().toString().also {
            sp.edit().putString("install", it).apply()
        }
        val digest = MessageDigest.getInstance("SHA-256").digest("${option.org}:$install".toByteArray())
        val boxId = "B" + digest.take(16).joinToString("") { "%02x".format(it) }
        main.post { callback?.onSuccess(boxId) }
        return true
    }
}
