package com.zenvaza.catalog.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.data.model.remote.SystemInfoData
import com.zenvaza.catalog.data.model.remote.SystemUpdataData
import com.zenvaza.catalog.data.repository.SystemRepository

/** The main screen's system info and app update. */
class MainViewModel : BaseViewModel() {
    private val TAG = "MainViewModel"
    private val systemRepository by lazy { SystemRepository() }

    val systemInfoResult = MutableLiveData<SystemInfoData>()
    val versionUpdateResult = MutableLiveData<SystemUpdataData>()

    /** A failure goes to errorState: without system info the app cannot run. */
    fun loadingInitialSystemInfo() {
        launchRequest({ systemInfoResult.value = systemRepository.loadingInitialSystemInfo() }) { errorState.value = it }
    }

    /** The backend answers with no data when the app is up to date. */
    fun versionUpdate() {
        launchRequest({ versionUpdateResult.value = systemRepository.versionUpdate() }) {
            LogUtil.d(TAG, "versionUpdate: $it")
        }
    }

    fun closeVersionUpdate(id: String) {
        launchRequest({ systemRepository.closeVersionUpdate(id) }) { LogUtil.e(TAG, "closeVersionUpdate: $it") }
    }
}
