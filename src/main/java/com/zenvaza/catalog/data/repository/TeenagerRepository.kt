/*
 * Wraps four teen-mode endpoints of a Retrofit service behind suspend methods that return plain
 * results instead of raw responses. Each method follows the same three steps: it calls the service
 * inside requestIO, passes that to handleResult, then hands the response's code, message and body
 * to checkResponse, whose result it returns.
 */
package com.zenvaza.catalog.data.repository

import com.zenvaza.catalog.common.base.BaseRepository
import com.zenvaza.catalog.data.api.SetPwdRequest
import com.zenvaza.catalog.data.api.TeenagerApiService
import com.zenvaza.catalog.data.api.TeenagerPageByNameRequest
import com.zenvaza.catalog.data.api.VerificationCodeRequest
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.data.model.remote.TeenagerDetailsData
import com.zenvaza.catalog.data.model.remote.TeenagerMainData

class TeenagerRepository : BaseRepository() {

    /**
     * Built on first access by RetrofitConfig and then reused by every method below.
     */
    private val teenagerService by lazy {
        RetrofitConfig.createService(TeenagerApiService::class.java)
    }

    suspend fun teenagerList(): List<TeenagerMainData> {
        val response = handleResult(requestIO { teenagerService.teenagerList() })
        // checkResponse gets the HTTP status code and message along with the body, so it can act
        // on both.
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun teenagerPageByName(
        name: String,
        pageNo: Int,
        pageSize: Int,
    ): TeenagerDetailsData {
        val response =
            handleResult(
                requestIO {
                    // Name and paging values are packed into one request object rather than sent
                    // as separate arguments.
                    teenagerService.teenagerPageByName(
                        TeenagerPageByNameRequest(
                            name,
                            pageNo,
                            pageSize
                        )
                    )
                }
            )
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun setPwd(type: String, pwd: String): Boolean {
        // The type and pwd strings are forwarded unchanged in SetPwdRequest.
        val response = handleResult(requestIO { teenagerService.setPwd(SetPwdRequest(type, pwd)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun verificationCode(phoneNumber: String, code: String): Boolean {
        // The Boolean body is returned as the outcome of checking the phone number and code.
        val response = handleResult(requestIO { teenagerService.verificationCode(VerificationCodeRequest(phoneNumber, code)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

}
