/*
 * Declares the purchase and dress-up asset calls. priceList answers the packages of a type.
 * createOrder makes an order from a chosen price, and queryOrder checks that order by its number.
 * Both order calls answer VipOrderData. The asset calls list a user's assets of one type and put
 * one of them to use.
 */
package com.zenvaza.catalog.data.api

import com.zenvaza.catalog.data.model.remote.AssetListData
import com.zenvaza.catalog.data.model.remote.BaseResponse
import com.zenvaza.catalog.data.model.remote.VIPCenterListData
import com.zenvaza.catalog.data.model.remote.VipOrderData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** [type] "vip" for the membership packages, "privateZone" for the private zone's. */
data class PriceListRequest(val type: String)

/**
 * Identifies the price chosen, with purchaseSource and sourceId sent as given.
 */
data class VipOrderRequest(val priceId: String, val purchaseSource: String, val sourceId: String)

/**
 * Looks up an order by the number the backend gave it.
 */
data class OrderNoRequest(val orderNo: String)

/**
 * type is an asset type such as "2" or "4", as AssetListData describes.
 */
data class AssetListRequest(val userId: String, val type: String)

/** [status] "1" puts the asset to use. */
data class UseToAssetRequest(val userId: String, val status: String, val userAssetId: String, val type: String)

interface VipApiService {
    @POST("api/vip/price/list")
    suspend fun priceList(@Body req: PriceListRequest): Response<BaseResponse<List<VIPCenterListData>>>

    @POST("api/vip/order/create")
    suspend fun createOrder(@Body req: VipOrderRequest): Response<BaseResponse<VipOrderData>>

    @POST("api/vip/order/query")
    suspend fun queryOrder(@Body req: OrderNoRequest): Response<BaseResponse<VipOrderData>>

    @POST("api/asset/list")
    suspend fun assetList(@Body req: AssetListRequest): Response<BaseResponse<List<AssetListData>>>

    @POST("api/asset/use")
    suspend fun useToAsset(@Body req: UseToAssetRequest): Response<BaseResponse<Boolean>>

    /**
     * Takes no body and answers a Boolean.
     */
    @POST("api/user/unbindPhone")
    suspend fun unbindPhone(): Response<BaseResponse<Boolean>>
}
