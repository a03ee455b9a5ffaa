package com.zenvaza.catalog.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.SystemInfoData
import com.zenvaza.catalog.data.repository.SystemRepository

class ErrorViewModel : BaseViewModel() {
    private val systemRepository by lazy { SystemRepository() }

    val systemInfoResult = MutableLiveData<SystemInfoData>()

    /** The repository keeps the result in AppDataManager, where the QQ button reads it. */
    fun loadingInitialSystemInfo() {
        launchRequest({ systemInfoResult.value = systemRepository.loadingInitialSystemInfo() }) { errorState.value = it }
    }
}
