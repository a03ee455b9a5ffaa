/*
 * Loads the price list of one package type into priceListResult through its own VipRepository, and
 * inherits the user reload from MineViewModel.
 */
package com.zenvaza.catalog.viewmodel.vip

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.data.model.remote.VIPCenterListData
import com.zenvaza.catalog.data.repository.VipRepository
import com.zenvaza.catalog.viewmodel.mine.MineViewModel

/** The packages on sale ([type] "vip" or "privateZone"), beside the user reload. */
open class VipViewModel : MineViewModel() {
    /**
     * Private, so subclasses cannot reach this repository.
     */
    private val vipRepository by lazy { VipRepository() }

    val priceListResult = MutableLiveData<List<VIPCenterListData>>()

    /**
     * Calling it with no argument loads the vip list.
     */
    fun loadPriceList(type: String = "vip") {
        launchRequest({
            priceListResult.value = vipRepository.priceList(type)
        }, { error ->
            errorState.value = error
        })
    }
}
