/*
 * Lists a user's assets of one type and puts one in use through VipRepository. It is open so that
 * the wall, exclusive wall and medal view models share it unchanged.
 */
package com.zenvaza.catalog.viewmodel.vip

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.AssetListData
import com.zenvaza.catalog.data.repository.VipRepository

/** Lists the user's dress-up assets of one type and puts one to use. */
open class AssetViewModel : BaseViewModel() {
    private val vipRepository by lazy { VipRepository() }

    /**
     * Typed as nullable, so observers must handle a null list as well as an empty one.
     */
    val assetListResult = MutableLiveData<List<AssetListData>?>()
    val useToAssetResult = MutableLiveData<Boolean>()

    fun assetList(userId: String, type: String) {
        launchRequest({
            assetListResult.value = vipRepository.assetList(userId, type)
        }, { error ->
            errorState.value = error
        })
    }

    /**
     * All four strings pass through unchanged; the asset list is not reloaded, so it may show the
     * old state until assetList runs again.
     */
    fun useToAsset(userId: String, status: String, userAssetId: String, type: String) {
        launchRequest({
            useToAssetResult.value = vipRepository.useToAsset(userId, status, userAssetId, type)
        }, { error ->
            errorState.value = error
        })
    }
}
