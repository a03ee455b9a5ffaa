/*
 * Declares the start-up, login, user, reporting and update calls, plus the IdRequest and
 * PageRequest types that other services share. Calls with nothing to send default to an empty map,
 * which Gson writes as an empty JSON object. The config answer bundles the ad ids, the pre-ad
 * settings and the interstitial rules. The reporting calls send error logs, behaviour events and
 * ad events.
 */
package com.zenvaza.catalog.data.api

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
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Sent by both login and loginByIdentity.
 */
data class LoginRequest(val deviceId: String, val adMediaId: String, val umInit: Boolean)
data class UpdateUserRequest(val nickname: String, val gender: String)
/**
 * Default Gson leaves out null fields, so a null recordsId is absent from the JSON body.
 */
data class RecordsRequest(val recordsId: String?)
data class IdRequest(val id: String)
/**
 * Pages the comic shelves, the novel favourites and bookshelf, and the video list.
 */
data class PageRequest(val pageNo: Int, val pageSize: Int)
/**
 * errorLogs carries all the log text as one string.
 */
data class ErrorLogRequest(val errorLogs: String, val versionCode: String, val logLevel: String)
/**
 * Default Gson omits the nullable ids and ecpm from the body when they are null.
 */
data class AdBehaviorRequest(
    val groupId: String, val triggerPoint: String, val behaviorType: String, val packageName: String,
    val lookAdNum: Int, val isPreAd: Boolean, val adUniqueId: String?, val adType: Int,
    val placementId: String?, val requestId: String?, val ecpm: String?,
)

/** The behaviour event's nine fields, in BaseViewModel.behaviorAdd's order. */
data class BehaviorRequest(
    val trigger: String, val type: String, val action: String, val page: String, val name: String,
    val desc: String, val content: String, val page2: String, val extra: String,
)

interface SystemApiService {
    /**
     * Answers the ad ids, the pre-ad page settings and the system info in one envelope.
     */
    @POST("api/system/config")
    suspend fun loadAllConfiguration(@Body body: Map<String, String> = emptyMap()): Response<BaseResponse<AllConfigData>>

    @POST("api/system/info")
    suspend fun systemInfo(@Body body: Map<String, String> = emptyMap()): Response<BaseResponse<SystemInfoData>>

    @POST("api/user/loginByIdentity")
    suspend fun loginByIdentity(@Body body: LoginRequest): Response<BaseResponse<LoginData>>

    /**
     * Takes the same body and answers the same LoginData as loginByIdentity.
     */
    @POST("api/user/login")
    suspend fun login(@Body body: LoginRequest): Response<BaseResponse<LoginData>>

    @POST("api/user/loginValid")
    suspend fun loginValid(@Body body: Map<String, String> = emptyMap()): Response<BaseResponse<LoginValidData>>

    /**
     * Answers the user's profile, the VIP flags of each kind and noRisk.
     */
    @POST("api/user/info")
    suspend fun findUserInfo(@Body body: Map<String, String> = emptyMap()): Response<BaseResponse<UserInfo>>

    /**
     * Answers the user as updated.
     */
    @POST("api/user/update")
    suspend fun updateUserInfo(@Body body: UpdateUserRequest): Response<BaseResponse<UserInfo>>

    @POST("api/user/privateZoneLayer")
    suspend fun privateZoneLayer(@Body body: Map<String, String> = emptyMap()): Response<BaseResponse<PrivateZoneData>>

    @POST("api/system/openApp")
    suspend fun openApp(@Body body: Map<String, String> = emptyMap()): Response<BaseResponse<String>>

    /**
     * closeApp takes a RecordsRequest, while openApp sends an empty body.
     */
    @POST("api/system/closeApp")
    suspend fun closeApp(@Body body: RecordsRequest): Response<BaseResponse<String>>

    @POST("api/system/errorLogs")
    suspend fun uploadUserErrorLogs(@Body body: ErrorLogRequest): Response<BaseResponse<Boolean>>

    @POST("api/system/productSource")
    suspend fun productSourceInfo(@Body body: Map<String, String> = emptyMap()): Response<BaseResponse<ProductSourceInfo>>

    @POST("api/system/versionUpdate")
    suspend fun versionUpdate(@Body body: Map<String, String> = emptyMap()): Response<BaseResponse<SystemUpdataData>>

    /**
     * Takes an IdRequest and answers a Boolean.
     */
    @POST("api/system/closeVersionUpdate")
    suspend fun closeVersionUpdate(@Body body: IdRequest): Response<BaseResponse<Boolean>>

    @POST("api/behavior/add")
    suspend fun behaviorAdd(@Body body: BehaviorRequest): Response<BaseResponse<Boolean>>

    /**
     * Reports one ad event built as an AdBehaviorRequest.
     */
    @POST("api/ad/behavior")
    suspend fun uploadAdBehavior(@Body body: AdBehaviorRequest): Response<BaseResponse<Boolean>>
}
