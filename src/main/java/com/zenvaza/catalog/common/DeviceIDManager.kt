/*
 * Collects three device identifiers (the OAID, the UMID and the SmAntiFraud box ID) and keeps them
 * in shared mutable fields of one singleton. startCollectDeviceId starts the OAID and box-ID
 * lookups, while initUMConfigure starts UMeng and then the UMID lookup. Each identifier has one
 * listener slot: a get…Async call stores the listener and answers at once if the field already
 * holds a valid value, otherwise the matching SDK callback or timer answers it later. Results
 * arrive on SDK or timer threads, and cleanListener empties all three slots.
 */
package com.zenvaza.catalog.common

import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import com.ishumei.smantifraud.SmAntiFraud
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.utils.DeviceUtil
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.SpUtil
import com.umeng.commonsdk.UMConfigure
import java.util.Timer
import java.util.TimerTask

object DeviceIDManager {
    /**
     * Set only by the box-ID callback, and only when a valid ID differs from the one stored under
     * "BOX_ID"; null until then.
     */
    var boxId: String? = null
    var oaid: String? = null
    @JvmField
    var umid: String? = null
    interface SmRiskListence {
        fun getBoxId(boxId: String)
    }

    private var oaidListener: OaidListener? = null
    /**
     * Each identifier has a single slot, so a later get…Async call replaces the earlier listener,
     * which then hears nothing more.
     */
    internal var smRiskListence: SmRiskListence? = null
    interface UmidListener {
        fun onError(errorMsg: String)
        fun onSuccess(umid: String)
    }

    interface OaidListener {
        fun onError(errorMsg: String)
        fun onSuccess(oaid: String)
    }

    internal var umidListener: UmidListener? = null

    fun cleanListener() {
        smRiskListence = null
        oaidListener = null
        umidListener = null
    }

    fun startCollectDeviceId() {
        fetchOaid()
        fetchBoxId()
    }


    /**
     * The listener is stored before the check, so if boxId is not yet valid the later SmAntiFraud
     * callback reaches this same listener.
     */
    fun getBoxIdAsync(boxIdListener: SmRiskListence?) {
        smRiskListence = boxIdListener
        if (DeviceUtil.isValidIdentity(boxId)) {
            smRiskListence?.getBoxId(boxId ?: "")
            return
        }
        LogUtil.d("awaiting boxId get>>>")
    }

    fun getOaidAsync(listener: OaidListener?) {
        oaidListener = listener
        if (DeviceUtil.isValidIdentity(oaid)) {
            listener?.onSuccess(oaid ?: "")
            return
        }
        LogUtil.d("awaiting oaid get>>>")
    }

    fun getCacheOaid(): String {
        // Reloads the field from preferences on every call and overwrites any value already held
        // in memory; the non-null assertion below depends on getStringOrEmpty never returning
        // null.
        oaid = SpUtil.getStringOrEmpty(App.instance, "KEY_CACHED_OAID")
        return oaid!!
    }

    fun getCacheUmid(): String {
        umid = SpUtil.getStringOrEmpty(App.instance, "KEY_CACHED_UMID")
        return umid!!
    }

    private fun fetchOaid() {
        LogUtil.e("fetchOaid>>>>>>>"); getCacheOaid()
        // A valid cached OAID skips the SDK query entirely, and then no OAID listener callback
        // fires here; callers receive it through the immediate check in getOaidAsync.
        if (DeviceUtil.isValidIdentity(oaid)) return
        DeviceID.getOAID(App.instance, object : IGetter {
            override fun onOAIDGetComplete(result: String?) {
                LogUtil.e("getOaid: $result"); oaid = result
                // Only valid OAIDs are cached, so an invalid result is not reused and the SDK is
                // queried again on the next start. A waiting listener hears of either outcome.
                if (DeviceUtil.isValidIdentity(oaid)) {
                    SpUtil.putString(App.instance, "KEY_CACHED_OAID", oaid)
                    oaidListener?.onSuccess(oaid ?: "")
                } else oaidListener?.onError("invalid oaid: $result")
            }

            override fun onOAIDGetError(error: Exception?) {
                LogUtil.e("getOaid error: ${error?.message}")
                oaidListener?.onError(error?.message ?: "getOaid error")
            }
        })
    }

    fun initUMConfigure() {
        LogUtil.e("initUMConfigure>>>>>>>")
        UMConfigure.submitPolicyGrantResult(App.instance, true)
        UMConfigure.init(App.instance, App.instance.resources.getString(R.string.um_appkey), App.channel, UMConfigure.DEVICE_TYPE_PHONE, null)

        // Polling starts only after init, because the poll reads the UMID from the SDK configured
        // just above.
        fetchUmid()
    }

    fun getUmidAsync(listener: UmidListener?) {
        umidListener = listener
        if (DeviceUtil.isValidIdentity(umid)) {
            listener?.onSuccess(umid ?: "")
            return
        }
        LogUtil.d("awaiting umid get>>>")
    }

    private fun fetchUmid() {
        getCacheUmid()
        if (DeviceUtil.isValidIdentity(umid)) {
            LogUtil.d("cache umid: $umid >>>")
            return
        }
        // Poll every 200 ms until UMeng provides the UMID
        val timer = Timer()
        val timeout = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // getUmid rewrites umid from the SDK on every tick, so the timeout task below sees
                // the latest poll.
                if (getUmid()) {
                    umidListener?.onSuccess(umid ?: "")
                    LogUtil.e("Timer cancel; getUmid success: $umid")
                    // Cancelling the task alone leaves the Timer thread alive, so the timer itself
                    // is cancelled too, and so is the timeout, which has nothing left to report.
                    cancel()
                    timer.cancel()
                    timeout.cancel()
                }
            }
        }, 0, 200)
        // A second timer cancels the poller after 5000 ms, which allows about 25 polls at 200 ms
        // intervals, and then ends its own thread.
        timeout.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                timeout.cancel()
                //超时
                if (umid == null) {
                    LogUtil.e("Timer cancel; getUmid timeout")
                    umidListener?.onError("getUmid timeout")
                }
            }
        }, 5000)
    }

    internal fun getUmid(): Boolean {
        umid = UMConfigure.getUMIDString(App.instance)
        LogUtil.e("getUmid: $umid")
        // Any non-null string counts as success and stops the poller, but only one that passes
        // isValidIdentity is cached; an invalid one is still passed to onSuccess.
        if (umid != null) {
            if (DeviceUtil.isValidIdentity(umid)) SpUtil.putString(App.instance, "KEY_CACHED_UMID", umid)
            return true
        }
        return false
    }

    private fun fetchBoxId() {
        // The callback is registered before create runs, so it is already in place whenever the
        // SDK reports the ID.
        SmAntiFraud.registerServerIdCallback(object : SmAntiFraud.IServerSmidCallback {
            override fun onSuccess(boxId: String) {
                LogUtil.e("onSuccess boxId:", boxId)
                val cacheBoxId = SpUtil.getString(App.instance, "BOX_ID", "")
                // If the stored "BOX_ID" equals the reported ID, for example both "abc", the field
                // stays unchanged and the listener is not called.
                if (DeviceUtil.isValidIdentity(boxId) && boxId != cacheBoxId) {
                    this@DeviceIDManager.boxId = boxId
                    smRiskListence?.getBoxId(boxId)
                } else LogUtil.d("boxId is cacheBoxId")
            }

            override fun onError(errCode: Int) {
                LogUtil.e("设备信息获取失败，onError: $errCode")
            }
        })
        val option = SmAntiFraud.SmOption()
        option.setOrganization(App.instance.resources.getString(R.string.sm_appid))
        option.setAppId("default")
        option.setPublicKey(App.instance.resources.getString(R.string.sm_key))
        option.setNotCollect(HashSet<String>())
        // create runs on a new thread so the caller is not blocked, and a failure is only logged,
        // with no listener told.
        Thread {
            if (!SmAntiFraud.create(App.instance, option)) LogUtil.e("数美设备信息:初始化失败")
        }.start()
    }
}
