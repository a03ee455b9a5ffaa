/*
 * Declares the refund flow. The config names the refundable order, and preview shows what a refund
 * of that order would pay back. Apply submits the refund, while cancel and detail act on the same
 * order id. All three of apply, cancel and detail answer the order's RefundApplyData state.
 */
package com.zenvaza.catalog.data.api

import com.zenvaza.catalog.data.model.remote.BaseResponse
import com.zenvaza.catalog.data.model.remote.RefundApplyData
import com.zenvaza.catalog.data.model.remote.RefundApplyRequest
import com.zenvaza.catalog.data.model.remote.RefundCancelRequest
import com.zenvaza.catalog.data.model.remote.RefundConfigData
import com.zenvaza.catalog.data.model.remote.RefundDetailRequest
import com.zenvaza.catalog.data.model.remote.RefundPreviewData
import com.zenvaza.catalog.data.model.remote.RefundPreviewRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface RefundApiService {
    @POST("api/refund/config")
    suspend fun getRefundConfig(): Response<BaseResponse<RefundConfigData>>

    /**
     * In the answer, refundType 1 means no benefits were used and the full amount is paid back.
     */
    @POST("api/refund/preview")
    suspend fun getRefundPreview(@Body req: RefundPreviewRequest): Response<BaseResponse<RefundPreviewData>>

    /**
     * When RefundConfigData.adEnabled is set, adCount reward ads come before this call.
     */
    @POST("api/refund/apply")
    suspend fun applyRefund(@Body req: RefundApplyRequest): Response<BaseResponse<RefundApplyData>>

    /**
     * Answers the order's refund state after the cancel.
     */
    @POST("api/refund/cancel")
    suspend fun cancelRefund(@Body req: RefundCancelRequest): Response<BaseResponse<RefundApplyData>>

    @POST("api/refund/detail")
    suspend fun getRefundDetail(@Body req: RefundDetailRequest): Response<BaseResponse<RefundApplyData>>
}
