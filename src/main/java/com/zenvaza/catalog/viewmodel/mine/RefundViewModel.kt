/*
 * Drives the refund screens through RefundRepository. Each call runs in launchRequest, writes its
 * answer to one of three LiveData and sends failures to errorState. loadRefund comes first: it
 * stores the activation time and yields the order whose detail is shown. applyRefund and
 * cancelRefund both replace refundDetailResult, so its observer sees each change of the same
 * request.
 */
package com.zenvaza.catalog.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.data.model.remote.RefundApplyData
import com.zenvaza.catalog.data.model.remote.RefundApplyRequest
import com.zenvaza.catalog.data.model.remote.RefundConfigData
import com.zenvaza.catalog.data.model.remote.RefundPreviewData
import com.zenvaza.catalog.data.repository.RefundRepository

/**
 * The refund flow of the user's latest paid order: config, its current state, the preview (kept in
 * AppDataManager for the retain dialog), apply and cancel.
 */
class RefundViewModel : BaseViewModel() {
    private val refundRepository by lazy { RefundRepository() }

    val refundConfigResult = MutableLiveData<RefundConfigData>()
    val refundDetailResult = MutableLiveData<RefundApplyData>()
    val refundPreviewResult = MutableLiveData<RefundPreviewData>()

    fun loadRefund() {
        launchRequest({
            val config = refundRepository.getRefundConfig()
            // Stored before the detail request, so it is kept even if getRefundDetail then fails.
            AppDataManager.refundActivateTime = config.activateTime
            // A config with no orderId skips the detail request, and refundDetailResult keeps its
            // previous value, or none.
            config.orderId?.let { refundDetailResult.value = refundRepository.getRefundDetail(it) }
            // Posted last, so an observer of the config can already read the detail set just
            // above.
            refundConfigResult.value = config
        }, { error ->
            errorState.value = error
        })
    }

    fun preview(orderId: String) {
        launchRequest({
            val preview = refundRepository.getRefundPreview(orderId)
            // Kept in AppDataManager before it is posted, so code outside this view model can read
            // the last preview.
            AppDataManager.refundPreview = preview
            refundPreviewResult.value = preview
        }, { error ->
            errorState.value = error
        })
    }

    fun applyRefund(orderId: String) {
        launchRequest({
            refundDetailResult.value = refundRepository.applyRefund(RefundApplyRequest(orderId))
        }, { error ->
            errorState.value = error
        })
    }

    fun cancelRefund(orderId: String) {
        launchRequest({
            refundDetailResult.value = refundRepository.cancelRefund(orderId)
        }, { error ->
            errorState.value = error
        })
    }
}
