/*
 * Loads the signed-in user's info through SystemRepository into userInfoResult, and sends a
 * failure to errorState instead, leaving the last user in place.
 */
package com.zenvaza.catalog.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.UserInfo
import com.zenvaza.catalog.data.repository.SystemRepository

/** Reloads the signed-in user (SystemRepository also keeps it in App.instance.userInfo). */
open class MineViewModel : BaseViewModel() {
    /**
     * Protected and lazy so that subclasses such as UnbindPhoneViewModel reuse this one repository
     * for their own reloads.
     */
    protected val systemRepository by lazy { SystemRepository() }

    val userInfoResult = MutableLiveData<UserInfo>()

    fun findUserInfo() {
        launchRequest({
            userInfoResult.value = systemRepository.findUserInfo()
        }, { error ->
            errorState.value = error
        })
    }
}
