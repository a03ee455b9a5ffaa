package com.zenvaza.catalog.data.api

import com.zenvaza.catalog.data.model.remote.BaseResponse
import com.zenvaza.catalog.data.model.remote.ai.ChatUnlockCheckData
import com.zenvaza.catalog.data.model.remote.ai.CompanionData
import com.zenvaza.catalog.data.model.remote.ai.RoleCompanionDetailData
import com.zenvaza.catalog.data.model.remote.ai.RoleData
import com.zenvaza.catalog.data.model.remote.ai.SceneEnterData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

data class AiRoleRequest(val roleId: String)

/** A companion is found by [companionId], or else made or found for [roleId]. */
data class AiCompanionRequest(val roleId: String = "", val companionId: String = "")

data class AiChatSendRequest(val companionId: String, val content: String)

data class AiChatRestoreRequest(val companionId: String, val type: String, val ecpm: String, val adUniqueId: String)

/** An empty [id] lists the chats with every role. */
data class AiRecordsRequest(val id: String, val pageNo: Int, val pageSize: Int)

data class AiSceneEnterRequest(val sceneId: String)

data class AiFeedbackRequest(val role: String, val scene: String)

interface AiApiService {
    @POST("api/ai/roles")
    suspend fun roles(): Response<BaseResponse<List<RoleData>>>

    /** Counts one watched unlock ad for the role and answers the role as it now stands. */
    @POST("api/ai/role/unlockAd")
    suspend fun roleUnlockAd(@Body req: AiRoleRequest): Response<BaseResponse<RoleData>>

    @POST("api/ai/companion")
    suspend fun companion(@Body req: AiCompanionRequest): Response<BaseResponse<CompanionData>>

    @POST("api/ai/chat/unlockCheck")
    suspend fun chatUnlockCheck(@Body req: AiCompanionRequest): Response<BaseResponse<ChatUnlockCheckData>>

    /** Answers the companion with the message and the role's answer added. */
    @POST("api/ai/chat/send")
    suspend fun chatSend(@Body req: AiChatSendRequest): Response<BaseResponse<CompanionData>>

    @POST("api/ai/chat/restore")
    suspend fun chatRestore(@Body req: AiChatRestoreRequest): Response<BaseResponse<Boolean>>

    @POST("api/ai/companion/records")
    suspend fun roleCompanionDetail(@Body req: AiRecordsRequest): Response<BaseResponse<RoleCompanionDetailData>>

    @POST("api/ai/scene/enter")
    suspend fun sceneEnter(@Body req: AiSceneEnterRequest): Response<BaseResponse<SceneEnterData>>

    @POST("api/ai/feedback")
    suspend fun feedbackRole(@Body req: AiFeedbackRequest): Response<BaseResponse<Boolean>>
}
