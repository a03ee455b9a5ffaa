/*
 * Passes the teen-mode password calls to TeenagerRepository. Each Boolean answer goes to its own
 * LiveData, so the set and check screens observe them apart, and failures go to errorState.
 */
package com.zenvaza.catalog.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.repository.TeenagerRepository

/** The teen-mode password: set it to turn the mode on, check it to turn the mode off. */
class TeenagerViewModel : BaseViewModel() {
    private val teenagerRepository by lazy { TeenagerRepository() }

    val setPwdResult = MutableLiveData<Boolean>()
    val verificationCodeResult = MutableLiveData<Boolean>()

    /**
     * type and pwd reach the repository unchanged; this view model does not interpret the answer.
     */
    fun setPwd(type: String, pwd: String) {
        launchRequest({
            setPwdResult.value = teenagerRepository.setPwd(type, pwd)
        }, { error ->
            errorState.value = error
        })
    }

    /**
     * Only verificationCodeResult changes here; setPwdResult keeps whatever the last setPwd
     * posted.
     */
    fun verificationCode(phoneNumber: String, code: String) {
        launchRequest({
            verificationCodeResult.value = teenagerRepository.verificationCode(phoneNumber, code)
        }, { error ->
            errorState.value = error
        })
    }
}
