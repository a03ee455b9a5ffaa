/*
 * Sends the user's nickname and gender to the repository only when a gender is chosen. The saved
 * user is posted to updateUserInfoResult, and a failed request goes to errorState.
 */
package com.zenvaza.catalog.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.UserInfo
import com.zenvaza.catalog.data.repository.SystemRepository

class GenderSelectViewModel : BaseViewModel() {
    private val systemRepository by lazy { SystemRepository() }

    val updateUserInfoResult = MutableLiveData<UserInfo>()

    /** Why a submit was not sent. */
    val submitBlocked = MutableLiveData<String>()

    fun updateUserInfo(nickname: String, gender: String) {
        // A blank gender (empty or only spaces) posts a reason to submitBlocked and sends no
        // request. The nickname is not checked.
        if (gender.isBlank()) {
            submitBlocked.value = "请选择性别"
            return
        }
        launchRequest({ updateUserInfoResult.value = systemRepository.updateUserInfo(nickname, gender) }) {
            errorState.value = it
        }
    }
}
