package com.zenvaza.catalog.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.data.model.remote.TeenagerMainData
import com.zenvaza.catalog.data.repository.SystemRepository
import com.zenvaza.catalog.data.repository.TeenagerRepository

/**
 * Loads the teenager list and posts it, with failures going to errorState. findUserInfo and
 * closeApp post nothing: their failures are only logged.
 */
class TeenagerMainViewModel : BaseViewModel() {
    private val TAG = "TeenagerMainViewModel"
    private val teenagerRepository by lazy { TeenagerRepository() }
    private val systemRepository by lazy { SystemRepository() }

    val teenagerListResult = MutableLiveData<List<TeenagerMainData>>()

    fun teenagerList() {
        launchRequest({
            teenagerListResult.value = teenagerRepository.teenagerList()
        }, { error ->
            errorState.value = error
        })
    }

    /** Refreshes App.instance.userInfo (the repository stores it). */
    fun findUserInfo() {
        launchRequest({
            // The returned user is not posted here. The repository call is made for its side
            // effect of storing the user in App.
            systemRepository.findUserInfo()
        }, { error ->
            LogUtil.e(TAG, "findUserInfo failed: $error")
        })
    }

    fun closeApp() {
        launchRequest({
            // The id returned by closeApp is stored as App's records id, just as
            // SplashViewModel.openApp stores its id.
            App.getInstance().setRecordsId(systemRepository.closeApp())
        }, { error ->
            LogUtil.e(TAG, "closeApp failed: $error")
        })
    }
}
