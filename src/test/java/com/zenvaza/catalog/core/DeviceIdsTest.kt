/*
 * Exercises DeviceIDManager's identifiers through its async getters: a box id collected at app
 * start, an OAID that in this environment mirrors the Secure ANDROID_ID setting and is cached in
 * SpUtil under KEY_CACHED_OAID, and a umid requested after initUMConfigure. Each test registers a
 * listener, drives collection where needed, and settles until a callback has fired. Between them
 * they cover a listener registered after the value exists and one registered before it.
 */
package com.zenvaza.catalog.core

import android.provider.Settings
import com.zenvaza.catalog.App
import com.zenvaza.catalog.AppTest
import com.zenvaza.catalog.common.DeviceIDManager
import com.zenvaza.catalog.common.utils.DeviceUtil
import com.zenvaza.catalog.common.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** device ids collected at start, their async getters, and UMeng. */
class DeviceIdsTest : AppTest() {

    @Test
    fun appStartCollectsABoxIdThatListenersGet() {
        // The box id is collected asynchronously at app start, so the test waits for it before
        // checking its format with DeviceUtil.isValidIdentity.
        settle { DeviceIDManager.boxId != null }
        assertTrue(DeviceUtil.isValidIdentity(DeviceIDManager.boxId))
        var got: String? = null
        // The listener is registered after the id exists, so it is expected to be answered at once
        // with the stored value; got is compared straight after the call, with no settle.
        DeviceIDManager.getBoxIdAsync(object : DeviceIDManager.SmRiskListence {
            override fun getBoxId(boxId: String) {
                got = boxId
            }
        })
        assertEquals(DeviceIDManager.boxId, got)
    }

    @Test
    fun oaidIsCachedAndReachesAnEarlyListener() {
        // Clearing both the in-memory oaid and its cached copy leaves the getter nothing to answer
        // with, so the listener stays pending until a collection runs.
        DeviceIDManager.oaid = null
        SpUtil.putString(App.instance, "KEY_CACHED_OAID", "")
        var got: String? = null
        var error: String? = null
        DeviceIDManager.getOaidAsync(object : DeviceIDManager.OaidListener {
            override fun onError(errorMsg: String) {
                error = errorMsg
            }
            override fun onSuccess(oaid: String) {
                got = oaid
            }
        })
        // A device without an OAID tells the waiting listener so.
        Settings.Secure.putString(App.instance.contentResolver, Settings.Secure.ANDROID_ID, "")
        // With an empty ANDROID_ID the collection reports onError to the pending listener and
        // leaves got null.
        DeviceIDManager.startCollectDeviceId()
        settle { error != null }
        assertEquals(null, got)
        assertNotNull(error)
        // A second collection with a non-empty ANDROID_ID delivers it as the OAID and caches it.
        // The same listener is reached even though it has already received an error.
        Settings.Secure.putString(App.instance.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c21d0e4b7a8")
        DeviceIDManager.startCollectDeviceId()
        settle { got != null }
        assertEquals("5f3a9c21d0e4b7a8", got)
        assertEquals("5f3a9c21d0e4b7a8", SpUtil.getStringOrEmpty(App.instance, "KEY_CACHED_OAID"))
    }

    @Test
    fun umengInitWithoutUmidEndsInTimeout() {
        var error: String? = null
        DeviceIDManager.getUmidAsync(object : DeviceIDManager.UmidListener {
            override fun onError(errorMsg: String) {
                error = errorMsg
            }
            override fun onSuccess(umid: String) {}
        })
        DeviceIDManager.initUMConfigure()
        // UMeng init yields no umid here, so the listener ends in onError; 8000 ms leaves room for
        // the getter's own timeout.
        settle(8000) { error != null }
        assertNotNull(error)
    }
}
