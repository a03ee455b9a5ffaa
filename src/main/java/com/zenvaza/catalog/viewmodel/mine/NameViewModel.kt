/*
 * Sends the edited nickname and gender to SystemRepository and posts the user info it returns to
 * updateUserInfoResult. A failure goes to errorState, and updateUserInfoResult keeps its old
 * value.
 */
package com.zenvaza.catalog.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.UserInfo
import com.zenvaza.catalog.data.repository.SystemRepository

class NameViewModel : BaseViewModel() {
    private val systemRepository by lazy { SystemRepository() }

    val updateUserInfoResult = MutableLiveData<UserInfo>()

    fun updateUserInfo(nickname: String, gender: String) {
        launchRequest({
            updateUserInfoResult.value = systemRepository.updateUserInfo(nickname, gender)
        }, { error ->
            errorState.value = error
        })
    }
}
