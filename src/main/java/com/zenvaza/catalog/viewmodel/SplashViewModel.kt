/*
 * Each public method starts one repository call through request() and posts the answer into its
 * own LiveData. openApp also stores the returned id in App, and clearToken only resets App.token
 * without any call.
 */
package com.zenvaza.catalog.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.AllConfigData
import com.zenvaza.catalog.data.model.remote.LoginData
import com.zenvaza.catalog.data.model.remote.LoginValidData
import com.zenvaza.catalog.data.model.remote.ProductSourceInfo
import com.zenvaza.catalog.data.model.remote.UserInfo
import com.zenvaza.catalog.data.repository.SystemRepository

/** Config, login and the user for the splash and pre-ad pages. Every failure goes to errorState. */
class SplashViewModel : BaseViewModel() {
    private val systemRepository by lazy { SystemRepository() }

    val allConfigResult = MutableLiveData<AllConfigData>()
    val loginValidResult = MutableLiveData<LoginValidData>()
    val loginResult = MutableLiveData<LoginData>()
    val openAppResult = MutableLiveData<String?>()
    val userInfoResult = MutableLiveData<UserInfo>()
    val productSourceInfoResult = MutableLiveData<ProductSourceInfo>()

    /**
     * Wraps launchRequest so that every call shares one failure handler, which posts to
     * errorState.
     */
    private fun request(block: suspend () -> Unit) = launchRequest(block) { errorState.value = it }

    fun loadAllConfiguration() = request { allConfigResult.value = systemRepository.loadAllConfiguration() }

    fun loginValid() = request { loginValidResult.value = systemRepository.loginValid() }

    /**
     * Posts to the same loginResult as login(), so an observer cannot tell which of the two
     * answered.
     */
    fun loginByIdentity(deviceId: String, adMediaId: String, umInit: Boolean) =
        request { loginResult.value = systemRepository.loginByIdentity(deviceId, adMediaId, umInit) }

    fun login(deviceId: String, adId: String) = request { loginResult.value = systemRepository.login(deviceId, adId) }

    fun openApp() = request {
        // The id can be null. It is posted to openAppResult first and then stored in App as the
        // records id.
        val uid = systemRepository.openApp()
        openAppResult.value = uid
        App.instance.setRecordsId(uid)
    }

    fun findUserInfo() = request { userInfoResult.value = systemRepository.findUserInfo() }

    fun fetchProductSourceInfo() = request { productSourceInfoResult.value = systemRepository.fetchProductSourceInfo() }

    fun clearToken() {
        // Makes no network call and only empties the token held in App.
        App.token = ""
    }
}
