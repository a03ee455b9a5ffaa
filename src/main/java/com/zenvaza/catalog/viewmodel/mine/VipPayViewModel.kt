/*
 * Creates a VIP order through VipRepository and then queries its state, posting each answer to
 * orderResult; failures go to errorState.
 */
package com.zenvaza.catalog.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.VipOrderData
import com.zenvaza.catalog.data.repository.VipRepository

class VipPayViewModel : BaseViewModel() {
    private val vipRepository by lazy { VipRepository() }

    /** The order just created, then its state each time it is queried. */
    val orderResult = MutableLiveData<VipOrderData>()

    /**
     * The three arguments are handed to createOrder unchanged.
     */
    fun createOrder(priceId: String, purchaseSource: String, sourceId: String) {
        launchRequest({
            orderResult.value = vipRepository.createOrder(priceId, purchaseSource, sourceId)
        }, { error ->
            errorState.value = error
        })
    }

    /**
     * Shares orderResult with createOrder, so the LiveData alone cannot tell a new order from a
     * queried state.
     */
    fun queryOrder(orderNo: String) {
        launchRequest({
            orderResult.value = vipRepository.queryOrder(orderNo)
        }, { error ->
            errorState.value = error
        })
    }
}
