/*
 * Wraps five refund endpoints of RefundApiService as suspend calls that each follow one pattern:
 * run the service call through requestIO and handleResult, then hand the response's code, message
 * and body to checkResponse, whose return value is the method's typed result. getRefundConfig
 * sends no request body, applyRefund forwards the caller's request, and the other three build a
 * request from an order ID.
 */
package com.zenvaza.catalog.data.repository

import com.zenvaza.catalog.common.base.BaseRepository
import com.zenvaza.catalog.data.api.RefundApiService
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.data.model.remote.RefundApplyData
import com.zenvaza.catalog.data.model.remote.RefundApplyRequest
import com.zenvaza.catalog.data.model.remote.RefundCancelRequest
import com.zenvaza.catalog.data.model.remote.RefundConfigData
import com.zenvaza.catalog.data.model.remote.RefundDetailRequest
import com.zenvaza.catalog.data.model.remote.RefundPreviewData
import com.zenvaza.catalog.data.model.remote.RefundPreviewRequest

/**
 * 退款 Repository
 */
class RefundRepository : BaseRepository() {

    /**
     * Kotlin's default lazy is synchronized, so the service is created once per repository, on the
     * first call.
     */
    private val apiService by lazy {
        RetrofitConfig.createService(RefundApiService::class.java)
    }

    suspend fun getRefundConfig(): RefundConfigData {
        val response = handleResult(
            requestIO { apiService.getRefundConfig() }
        )
        // No method here catches anything, so failures surface from requestIO, handleResult or
        // checkResponse.
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun getRefundPreview(orderId: String): RefundPreviewData {
        val response = handleResult(
            requestIO {
                apiService.getRefundPreview(RefundPreviewRequest(orderId = orderId))
            }
        )
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun applyRefund(request: RefundApplyRequest): RefundApplyData {
        val response = handleResult(
            requestIO { apiService.applyRefund(request) }
        )
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Returns the same RefundApplyData type as applyRefund.
     */
    suspend fun cancelRefund(orderId: String): RefundApplyData {
        val response = handleResult(
            requestIO {
                apiService.cancelRefund(RefundCancelRequest(orderId = orderId))
            }
        )
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun getRefundDetail(orderId: String): RefundApplyData {
        val response = handleResult(
            requestIO {
                apiService.getRefundDetail(RefundDetailRequest(orderId = orderId))
            }
        )
        return checkResponse(response.code(), response.message(), response.body())
    }
}
