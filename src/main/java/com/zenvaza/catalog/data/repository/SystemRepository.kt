/*
 * Wraps SystemApiService calls for configuration, login, the user's profile, version checks and
 * app reports. Every method goes through the private call helper, which runs the request via
 * requestIO and handleResult. The helper then returns what checkResponse makes of the status code,
 * message and body. Some methods also write their result into shared state that other code reads:
 * AppDataManager for ad data and system info, App.token after either login, and
 * App.instance.userInfo after the user is fetched or updated.
 */
package com.zenvaza.catalog.data.repository

import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseRepository
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.data.api.AdBehaviorRequest
import com.zenvaza.catalog.data.api.BehaviorRequest
import com.zenvaza.catalog.data.api.ErrorLogRequest
import com.zenvaza.catalog.data.api.IdRequest
import com.zenvaza.catalog.data.api.LoginRequest
import com.zenvaza.catalog.data.api.RecordsRequest
import com.zenvaza.catalog.data.api.SystemApiService
import com.zenvaza.catalog.data.api.UpdateUserRequest
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.data.model.remote.AllConfigData
import com.zenvaza.catalog.data.model.remote.BaseResponse
import com.zenvaza.catalog.data.model.remote.LoginData
import com.zenvaza.catalog.data.model.remote.LoginValidData
import com.zenvaza.catalog.data.model.remote.PrivateZoneData
import com.zenvaza.catalog.data.model.remote.ProductSourceInfo
import com.zenvaza.catalog.data.model.remote.SystemInfoData
import com.zenvaza.catalog.data.model.remote.SystemUpdataData
import com.zenvaza.catalog.data.model.remote.UserInfo
import retrofit2.Response

/** Config, login, the user and app-wide reports. Results that the whole app reads are cached here. */
class SystemRepository : BaseRepository() {

    /**
     * The service is created on first use, so it is not built until a method runs.
     */
    private val apiService by lazy { RetrofitConfig.createService(SystemApiService::class.java) }

    /**
     * T is inferred from the service method's BaseResponse type, so each caller gets its own data
     * type.
     */
    private suspend fun <T> call(request: suspend () -> Response<BaseResponse<T>>): T {
        val response = handleResult(requestIO { request() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /** Loads the config and system info, and keeps both in AppDataManager. */
    suspend fun loadAllConfiguration(): AllConfigData {
        // Each part is stored only when present, so a null advertisement or systemInfo leaves the
        // earlier AppDataManager value as it was.
        val data = call { apiService.loadAllConfiguration() }
        data.advertisement?.let { AppDataManager.setAdData(it) }
        data.systemInfo?.let { AppDataManager.systemInfoData = it }
        return data
    }

    /**
     * Writes the same AppDataManager field as loadAllConfiguration, so whichever call finishes
     * last is the value kept.
     */
    suspend fun loadingInitialSystemInfo(): SystemInfoData =
        call { apiService.systemInfo() }.also { AppDataManager.systemInfoData = it }

    /** Logs in by device identity and keeps the token. */
    suspend fun loginByIdentity(deviceId: String, adMediaId: String, umInit: Boolean): LoginData =
        call { apiService.loginByIdentity(LoginRequest(deviceId, adMediaId, umInit)) }.also { App.token = it.token }

    /**
     * Sends the same LoginRequest as loginByIdentity with the third value fixed to false, and
     * keeps the token the same way.
     */
    suspend fun login(deviceId: String, adId: String): LoginData =
        call { apiService.login(LoginRequest(deviceId, adId, false)) }.also { App.token = it.token }

    suspend fun loginValid(): LoginValidData = call { apiService.loginValid() }

    /** Fetches the signed-in user and makes it the app's user. */
    suspend fun findUserInfo(): UserInfo = call { apiService.findUserInfo() }.also { App.instance.userInfo = it }

    /**
     * The returned user replaces App.instance.userInfo, just as findUserInfo does.
     */
    suspend fun updateUserInfo(nickname: String, gender: String): UserInfo =
        call { apiService.updateUserInfo(UpdateUserRequest(nickname, gender)) }.also { App.instance.userInfo = it }

    suspend fun privateZoneLayer(): PrivateZoneData = call { apiService.privateZoneLayer() }

    suspend fun openApp(): String? = call { apiService.openApp() }

    /**
     * Sends whatever recordsId App.instance holds at the moment of the call.
     */
    suspend fun closeApp(): String? = call { apiService.closeApp(RecordsRequest(App.instance.recordsId)) }

    suspend fun uploadUserErrorLogs(errorLogs: String, versionCode: String, logLevel: String): Boolean =
        call { apiService.uploadUserErrorLogs(ErrorLogRequest(errorLogs, versionCode, logLevel)) }

    suspend fun fetchProductSourceInfo(): ProductSourceInfo = call { apiService.productSourceInfo() }

    /** The update the backend offers for this version; its version is null when there is none. */
    suspend fun versionUpdate(): SystemUpdataData {
        // The installed versionName is sent under the version key, and a null versionName is sent
        // as an empty string.
        val current = App.instance.packageManager.getPackageInfo(App.instance.packageName, 0).versionName ?: ""
        return call { apiService.versionUpdate(mapOf("version" to current)) }
    }

    suspend fun closeVersionUpdate(id: String): Boolean = call { apiService.closeVersionUpdate(IdRequest(id)) }

    /** [fields] are behaviorAdd's nine values, in order. */
    suspend fun behaviorAdd(fields: List<String>): Boolean = call {
        // The request is built from fields[0] to fields[8], so a list shorter than nine fails at
        // this point and entries past the ninth are ignored.
        apiService.behaviorAdd(
            BehaviorRequest(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], fields[8])
        )
    }

    suspend fun uploadAdBehavior(request: AdBehaviorRequest): Boolean = call { apiService.uploadAdBehavior(request) }
}
