/*
 * Forwards app start, app close, log upload and configuration loading to SystemRepository through
 * launchRequest. openApp and closeApp publish the returned id on their own LiveData and then store
 * it on the App instance, so whichever of the two finished last decides the records id.
 */
package com.zenvaza.catalog.viewmodel.system

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.data.repository.SystemRepository

class SystemViewModel: BaseViewModel() {
    private val TAG = "SystemViewModel"
    private val systemRepository by lazy { SystemRepository() }

    val openAppResult = MutableLiveData<String?>()
    val closeAppResult = MutableLiveData<String?>()

    /**
     * The upload result is discarded, so observers hear only about failures, through errorState.
     */
    fun uploadUserErrorLogs(errorLogs: String, versionCode: String, logLevel: String){
        launchRequest({
            systemRepository.uploadUserErrorLogs(errorLogs, versionCode, logLevel)
        }, { error ->
            errorState.value = error
        })
    }

    /**
     * Failures here are only logged and never reach errorState, so observers get no signal when
     * configuration loading fails.
     */
    fun loadAllConfiguration(){
        launchRequest({
            systemRepository.loadAllConfiguration()
        }, { error ->
            LogUtil.e(TAG, "loadAllConfiguration failed: $error")
        })
    }

    fun openApp(){
        launchRequest({
            val uid = systemRepository.openApp()
            // The LiveData is set before App is updated, so an observer that reacts synchronously
            // to this value still sees the previous records id on App.
            openAppResult.value = uid
            App.getInstance().setRecordsId(uid)
        }, { error ->
            errorState.value = error
        })
    }

    fun closeApp(){
        launchRequest({
            val uid = systemRepository.closeApp()
            closeAppResult.value = uid
            App.getInstance().setRecordsId(uid)
        }, { error ->
            errorState.value = error
        })
    }
}
