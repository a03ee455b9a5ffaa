/*
 * Suspending calls to VipApiService for price lists, orders, user assets and unbinding the phone.
 * Each method wraps its arguments in a request object, runs the call through requestIO and
 * handleResult, and returns what checkResponse yields for the code, message and body. Orders work
 * in two steps: createOrder returns a VipOrderData with an orderNo, and queryOrder takes that
 * number back to read paid. The lazily created service is the only state.
 */
package com.zenvaza.catalog.data.repository

import com.zenvaza.catalog.common.base.BaseRepository
import com.zenvaza.catalog.data.api.AssetListRequest
import com.zenvaza.catalog.data.api.OrderNoRequest
import com.zenvaza.catalog.data.api.PriceListRequest
import com.zenvaza.catalog.data.api.UseToAssetRequest
import com.zenvaza.catalog.data.api.VipApiService
import com.zenvaza.catalog.data.api.VipOrderRequest
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.data.model.remote.AssetListData
import com.zenvaza.catalog.data.model.remote.VIPCenterListData
import com.zenvaza.catalog.data.model.remote.VipOrderData

class VipRepository : BaseRepository() {

    private val vipService by lazy {
        RetrofitConfig.createService(VipApiService::class.java)
    }

    /**
     * The type picks which price list is asked for, and each entry is a VIPCenterListData.
     */
    suspend fun priceList(type: String): List<VIPCenterListData> {
        val response = handleResult(requestIO { vipService.priceList(PriceListRequest(type)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * The priceId, purchase source and source id are sent together. The order's payUrl and orderNo
     * come back in VipOrderData.
     */
    suspend fun createOrder(priceId: String, purchaseSource: String, sourceId: String): VipOrderData {
        val response = handleResult(requestIO { vipService.createOrder(VipOrderRequest(priceId, purchaseSource, sourceId)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Pass the orderNo from createOrder, then read paid from the result.
     */
    suspend fun queryOrder(orderNo: String): VipOrderData {
        val response = handleResult(requestIO { vipService.queryOrder(OrderNoRequest(orderNo)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * The userId is passed in by the caller, not read here, together with the asset type.
     */
    suspend fun assetList(userId: String, type: String): List<AssetListData> {
        val response = handleResult(requestIO { vipService.assetList(AssetListRequest(userId, type)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * All four values go into one UseToAssetRequest; the result is the checked Boolean body.
     */
    suspend fun useToAsset(userId: String, status: String, userAssetId: String, type: String): Boolean {
        val response = handleResult(requestIO { vipService.useToAsset(UseToAssetRequest(userId, status, userAssetId, type)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun unbindPhone(): Boolean {
        val response = handleResult(requestIO { vipService.unbindPhone() })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
