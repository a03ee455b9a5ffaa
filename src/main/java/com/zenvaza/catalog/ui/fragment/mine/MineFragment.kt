/*
 * Shows the profile tab and its entries, and runs the refund of the latest member order through a
 * second, fragment-scoped RefundViewModel. loadRefund in initData fills refundConfig and
 * refundDetail. The refund button then offers to cancel a request under review or asks for a
 * preview. The preview result opens RefundDialog, whose submit starts RefundRechargeActivity for
 * result. Returning with continue_refund set applies the refund for the returned order, and
 * nickname edits come back the same way and reload the user.
 */
package com.zenvaza.catalog.ui.fragment.mine

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.data.model.remote.RefundApplyData
import com.zenvaza.catalog.data.model.remote.RefundConfigData
import com.zenvaza.catalog.data.model.remote.UserInfo
import com.zenvaza.catalog.databinding.FragmentMineBinding
import com.zenvaza.catalog.dialog.TipDialog
import com.zenvaza.catalog.ui.activity.WebActivity
import com.zenvaza.catalog.ui.activity.mine.ComicBookshelfActivity
import com.zenvaza.catalog.ui.activity.mine.MineAssetActivity
import com.zenvaza.catalog.ui.activity.mine.NameActivity
import com.zenvaza.catalog.ui.activity.mine.RefundFlowData
import com.zenvaza.catalog.ui.activity.mine.RefundRechargeActivity
import com.zenvaza.catalog.ui.activity.mine.SettingActivity
import com.zenvaza.catalog.ui.activity.mine.TeenagerActivity
import com.zenvaza.catalog.ui.activity.video.VideoListActivity
import com.zenvaza.catalog.ui.activity.vip.ComicOutActivity
import com.zenvaza.catalog.ui.activity.vip.ExclusiveWallActivity
import com.zenvaza.catalog.ui.dialog.LoadingDialog
import com.zenvaza.catalog.ui.dialog.mine.RefundDialog
import com.zenvaza.catalog.viewmodel.mine.MineViewModel
import com.zenvaza.catalog.viewmodel.mine.RefundViewModel

/** The profile tab: the user, the entries to the mine screens, agreements, and the refund of the latest order. */
class MineFragment : BaseFragment<FragmentMineBinding, MineViewModel>() {
    /**
     * Scoped to this fragment, separate from the base class's MineViewModel.
     */
    private val refundViewModel by lazy { ViewModelProvider(this)[RefundViewModel::class.java] }
    private val loadingDialog by lazy { LoadingDialog(mContext) }
    /**
     * Null until refundConfigResult arrives. Until then a preview result is dropped and the button
     * reports no order.
     */
    private var refundConfig: RefundConfigData? = null
    /**
     * Its status decides whether the refund button offers to cancel.
     */
    private var refundDetail: RefundApplyData? = null

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMineBinding =
        FragmentMineBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = MineViewModel::class.java

    override fun initObserver() {
        viewModel.userInfoResult.observe(viewLifecycleOwner) { showUser(it) }
        viewModel.errorState.observe(viewLifecycleOwner) { ToastUtil.showMessage(it) }
        refundViewModel.refundConfigResult.observe(viewLifecycleOwner) { refundConfig = it }
        refundViewModel.refundDetailResult.observe(viewLifecycleOwner) {
            refundDetail = it
            // Shows the status text of the latest refund request.
            binding.refundStatus.text = it.statusText
        }
        refundViewModel.refundPreviewResult.observe(viewLifecycleOwner) { preview ->
            val config = refundConfig ?: return@observe
            // The dialog's ad switch and ad count come from the config, not from the preview.
            val dialog = RefundDialog(mContext, preview, App.adsViewModel, loadingDialog, config.adEnabled, config.adCount)
            dialog.setOnSubmitListener {
                // A null order id becomes an empty string in the flow data.
                val flow = RefundFlowData(config.orderId ?: "")
                startActivityForResult(RefundRechargeActivity.intentOf(mContext, flow), REQ_REFUND)
            }
            dialog.show()
        }
        refundViewModel.errorState.observe(viewLifecycleOwner) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        // Draws the cached App user first; userInfoResult redraws after a reload.
        showUser(App.instance.userInfo)
        binding.nickname.setOnClickListener {
            val intent = Intent(mContext, NameActivity::class.java)
                .putExtra("name", App.instance.userInfo.nickname)
                .putExtra("gender", App.instance.userInfo.gender)
            // The current name and gender prefill the editor, and REQ_NAME routes its result back.
            startActivityForResult(intent, REQ_NAME)
        }
        binding.setting.setOnClickListener { open(SettingActivity::class.java) }
        binding.asset.setOnClickListener { open(MineAssetActivity::class.java) }
        binding.bookshelf.setOnClickListener { open(ComicBookshelfActivity::class.java) }
        binding.wall.setOnClickListener { open(ExclusiveWallActivity::class.java) }
        binding.comicOut.setOnClickListener { open(ComicOutActivity::class.java) }
        binding.video.setOnClickListener { open(VideoListActivity::class.java) }
        binding.teenager.setOnClickListener { open(TeenagerActivity::class.java) }
        binding.service.setOnClickListener { openWeb(0, "service") }
        binding.agreement.setOnClickListener { openWeb(1, "agreement") }
        binding.privacy.setOnClickListener { openWeb(2, "privacy") }
        binding.refund.setOnClickListener { onRefundClick() }
        // The refund button depends on the config and detail this load fills in.
        refundViewModel.loadRefund()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK changes nothing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The nickname was saved: show the user as the backend now has it.
            REQ_NAME -> viewModel.findUserInfo()
            // Only a result that asks to continue and carries RefundFlowData applies the refund;
            // anything else is ignored.
            REQ_REFUND -> if (data?.getBooleanExtra("continue_refund", false) == true) {
                @Suppress("DEPRECATION")
                val flow = data.getSerializableExtra("refund_flow_data") as? RefundFlowData ?: return
                refundViewModel.applyRefund(flow.orderId)
            }
        }
    }

    private fun showUser(user: UserInfo) {
        // A null or empty nickname shows a tap-to-set hint instead.
        binding.nickname.text = user.nickname.takeUnless { it.isNullOrEmpty() } ?: "点击设置昵称"
        binding.userId.text = "ID：${user.id}"
        binding.vipState.text = if (user.vip) "VIP会员" else "未开通会员"
    }

    /** No paid order: nothing to refund; under review: offer to cancel; otherwise preview the refund. */
    private fun onRefundClick() {
        val orderId = refundConfig?.orderId
        // A null or empty order id means there is nothing to refund.
        if (orderId.isNullOrEmpty()) {
            ToastUtil.showMessage("暂无可退款的会员订单")
        } else if (refundDetail?.status == RefundApplyData.STATUS_REVIEWING) {
            val dialog = TipDialog(mContext, "提示", "退款审核中，是否撤销退款申请？")
            dialog.setTipListener(object : TipDialog.TipListener {
                override fun sure() {
                    // Cancels using the order id from the config.
                    refundViewModel.cancelRefund(orderId)
                }

                // Dismissing the dialog does nothing.
                override fun close() {
                }
            })
            dialog.show()
        } else {
            // Any other status, or no detail yet, asks for a preview; the preview observer then
            // opens the dialog.
            refundViewModel.preview(orderId)
        }
    }

    private fun open(activity: Class<out Activity>) {
        startActivity(Intent(mContext, activity))
    }

    private fun openWeb(code: Int, page: String) {
        // Example: agreement opens baseUrl followed by page/agreement, with code 1. Each page is
        // paired with code 0, 1 or 2.
        startActivity(Intent(mContext, WebActivity::class.java).putExtra("code", code).putExtra("url", RetrofitConfig.baseUrl + "page/" + page))
    }

    companion object {
        /**
         * Distinct codes let onActivityResult tell the name editor from the refund screen.
         */
        private const val REQ_NAME = 1001
        private const val REQ_REFUND = 1002
    }
}
