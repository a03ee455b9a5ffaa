package com.zenvaza.catalog.data.api

import com.zenvaza.catalog.data.model.remote.BaseResponse
import com.zenvaza.catalog.data.model.remote.TeenagerDetailsData
import com.zenvaza.catalog.data.model.remote.TeenagerMainData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** [type] is the PageStatus value of the screen that sets the password. */
data class SetPwdRequest(val type: String, val pwd: String)

data class TeenagerPageByNameRequest(val name: String, val pageNo: Int, val pageSize: Int)

/** [code] is the teen-mode password to check. */
data class VerificationCodeRequest(val phoneNumber: String, val code: String)

interface TeenagerApiService {
    @POST("api/teenager/list")
    suspend fun teenagerList(): Response<BaseResponse<List<TeenagerMainData>>>

    @POST("api/teenager/pageByName")
    suspend fun teenagerPageByName(@Body req: TeenagerPageByNameRequest): Response<BaseResponse<TeenagerDetailsData>>

    @POST("api/teenager/setPwd")
    suspend fun setPwd(@Body req: SetPwdRequest): Response<BaseResponse<Boolean>>

    /** Answers whether [VerificationCodeRequest.code] is the user's teen-mode password. */
    @POST("api/teenager/verificationCode")
    suspend fun verificationCode(@Body req: VerificationCodeRequest): Response<BaseResponse<Boolean>>
}
