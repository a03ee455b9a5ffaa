package com.zenvaza.catalog.viewmodel.mine

import com.zenvaza.catalog.data.repository.VipRepository

class UnbindPhoneViewModel : MineViewModel() {
    private val vipRepository by lazy { VipRepository() }

    /** Unbinds the phone, then reloads the user so the cleared phone is seen everywhere. */
    fun unbindPhone() {
        launchRequest({
            vipRepository.unbindPhone()
            userInfoResult.value = systemRepository.findUserInfo()
        }, { error ->
            errorState.value = error
        })
    }
}
