/*
 * Suspending wrappers over AiApiService for roles, companions, chat, scenes and feedback. Each
 * method builds its request object and passes a service lambda to the private call helper. The
 * helper runs the lambda through requestIO and handleResult, then returns what checkResponse
 * yields for the status code, message and body. No state is kept apart from the lazily created
 * service.
 */
package com.zenvaza.catalog.data.repository

import com.zenvaza.catalog.common.base.BaseRepository
import com.zenvaza.catalog.data.api.AiApiService
import com.zenvaza.catalog.data.api.AiChatRestoreRequest
import com.zenvaza.catalog.data.api.AiChatSendRequest
import com.zenvaza.catalog.data.api.AiCompanionRequest
import com.zenvaza.catalog.data.api.AiFeedbackRequest
import com.zenvaza.catalog.data.api.AiRecordsRequest
import com.zenvaza.catalog.data.api.AiRoleRequest
import com.zenvaza.catalog.data.api.AiSceneEnterRequest
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.data.model.remote.BaseResponse
import retrofit2.Response

class AiRepository : BaseRepository() {

    private val aiService by lazy { RetrofitConfig.createService(AiApiService::class.java) }

    /**
     * The lambda takes AiApiService as its receiver, so callers name service methods directly. T
     * is inferred from that method's BaseResponse type, so each public method gets its data type
     * without a cast.
     */
    private suspend fun <T> call(request: suspend AiApiService.() -> Response<BaseResponse<T>>): T {
        val response = handleResult(requestIO { aiService.request() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun roles() = call { roles() }

    suspend fun roleUnlockAd(roleId: String) = call { roleUnlockAd(AiRoleRequest(roleId)) }

    suspend fun companion(roleId: String, companionId: String) = call { companion(AiCompanionRequest(roleId, companionId)) }

    /**
     * Only companionId is passed by name, so the request's other fields keep their defaults.
     */
    suspend fun chatUnlockCheck(companionId: String) = call { chatUnlockCheck(AiCompanionRequest(companionId = companionId)) }

    suspend fun chatSend(companionId: String, content: String) = call { chatSend(AiChatSendRequest(companionId, content)) }

    /**
     * The ad's type, ecpm and unique id go with the companion in one AiChatRestoreRequest.
     */
    suspend fun chatRestore(companionId: String, type: String, ecpm: String, adUniqueId: String) =
        call { chatRestore(AiChatRestoreRequest(companionId, type, ecpm, adUniqueId)) }

    suspend fun roleCompanionDetail(id: String, pageNo: Int, pageSize: Int) =
        call { roleCompanionDetail(AiRecordsRequest(id, pageNo, pageSize)) }

    suspend fun sceneEnter(sceneId: String) = call { sceneEnter(AiSceneEnterRequest(sceneId)) }

    suspend fun feedbackRole(role: String, scene: String) = call { feedbackRole(AiFeedbackRequest(role, scene)) }
}
