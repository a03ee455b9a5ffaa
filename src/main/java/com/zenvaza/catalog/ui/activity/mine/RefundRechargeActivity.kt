/*
 * Shows a horizontal list of price packages loaded by the view model and lets the user either pay
 * again for one through VIPPayActivity or go on with the refund. The flow data arrives in the
 * "refund_flow_data" extra, as built by intentOf. It is handed back unchanged by
 * finishWithContinue together with a continue_refund flag. A successful payment, the retain
 * dialog's buttons and the refund button all finish through that one method. The back button and
 * the back key open the retain dialog instead of closing the page.
 */
package com.zenvaza.catalog.ui.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.data.model.remote.VIPCenterListData
import com.zenvaza.catalog.databinding.ActivityRefundRechargeBinding
import com.zenvaza.catalog.ui.adapter.vip.BottomVipAdapter
import com.zenvaza.catalog.ui.dialog.mine.RefundRetainDialog
import com.zenvaza.catalog.viewmodel.mine.RefundRechargeViewModel

/**
 * 误充/充错页：选择套餐重新充值，或继续退款。
 * 结果通过 refund_flow_data 与 continue_refund 返回给上一页。
 */
class RefundRechargeActivity : BaseActivity<ActivityRefundRechargeBinding, RefundRechargeViewModel>(),
    View.OnClickListener {
    private val TAG = "RefundRecharge"
    private val packageList = mutableListOf<VIPCenterListData>()
    private var packageAdapter: BottomVipAdapter? = null
    private var selectedIndex: Int = 0
    private lateinit var flow: RefundFlowData

    override fun getViewBinding(): ActivityRefundRechargeBinding = ActivityRefundRechargeBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<RefundRechargeViewModel> = RefundRechargeViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        // A missing or wrongly typed extra falls back to a default RefundFlowData, so flow is
        // always set before finishWithContinue reads it.
        flow = readFlowData() ?: RefundFlowData()

        binding.title.text = "误充/充错了"
        packageAdapter = BottomVipAdapter(this@RefundRechargeActivity)
        binding.recyclerPackage.layoutManager = LinearLayoutManager(
            this@RefundRechargeActivity, LinearLayoutManager.HORIZONTAL, false
        )
        binding.recyclerPackage.adapter = packageAdapter
        packageAdapter?.setOnItemClickListener(object : BottomVipAdapter.OnItemClickListener {
            override fun onItemClick(holder: View?, position: Int, data: VIPCenterListData?) {
                // Only the index is stored here; the button's text and enabled state are then
                // rebuilt from it.
                selectedIndex = position
                updateRechargeButton()
            }
        })
        // The button stays disabled until the price list arrives and holds an item at
        // selectedIndex.
        binding.btnRecharge.isEnabled = false
        binding.btnRecharge.setOnClickListener(this)
        binding.btnRefund.setOnClickListener(this)
        binding.back.setOnClickListener(this)
        // The result arrives through priceListResult, observed in initObserver.
        viewModel.loadPriceList()
        reportRefund(BehaviorTrigger.REFUND_RECHARGE_PAGE_SHOW)
    }

    /**
     * Sends the trigger's value and description with fixed page labels; only gotoPay fills
     * contentDetail, with the price id and price.
     */
    private fun reportRefund(trigger: BehaviorTrigger, contentDetail: String = "") {
        viewModel.behaviorAdd(
            trigger.value, "other", "userClick", "重新充值页",
            trigger.desc, trigger.desc, contentDetail, "重新充值页", ""
        )
    }

    override fun initObserver() {
        viewModel.priceListResult.observe(this) { list ->
            packageList.clear()
            packageList.addAll(list)
            packageAdapter?.setData(packageList)
            packageAdapter?.notifyDataSetChanged()
            // Preselects the first package flagged selected. With flags false, true, false the
            // index is 1; with none flagged, indexOfFirst gives -1 and the index becomes 0.
            selectedIndex = packageList.indexOfFirst { it.selected }.let { if (it < 0) 0 else it }
            binding.tvEmpty.visibility = if (packageList.isNotEmpty()) View.GONE else View.VISIBLE
            updateRechargeButton()
            LogUtil.d(TAG, "priceListResult -> size=${packageList.size}, selectedIndex=$selectedIndex")
        }
    }

    private fun updateRechargeButton() {
        // getOrNull yields null for an empty list or an index out of range, which disables the
        // button and drops the price from its text.
        val item = packageList.getOrNull(selectedIndex)
        binding.btnRecharge.isEnabled = item != null
        // A null price leaves the currency sign with nothing after it.
        binding.btnRecharge.text = if (item == null) {
            "重新充值并支付"
        } else {
            "重新充值并支付 ￥${item.price ?: ""}"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_recharge -> gotoPay()
            R.id.btn_refund -> {
                // 继续退款：携带继续退款标记返回上一页
                finishWithContinue(true)
            }
            R.id.back -> showRetainDialog()
        }
    }

    override fun onBackPressed() {
        // super is not called, so the back key never finishes the page by itself; leaving goes
        // through the dialog's choices.
        showRetainDialog()
    }

    private fun gotoPay() {
        // Does nothing when no package exists at selectedIndex.
        val item = packageList.getOrNull(selectedIndex) ?: return
        reportRefund(BehaviorTrigger.CLICK_REFUND_RECHARGE, "priceId=${item.id},price=${item.price}")

        val intent = Intent(this, VIPPayActivity::class.java).apply {
            putExtra("priceId", item.id)
            putExtra("purchaseSource", PURCHASE_SOURCE)
            putExtra("sourceId", "0")
            putExtra("price", item.price)
            putExtra("title", item.title)
        }
        // REQ_PAY is the code onActivityResult matches.
        startActivityForResult(intent, REQ_PAY)
    }

    // 启动VIPPayActivity后返回的支付成功处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQ_PAY) return
        // Any other result code, such as a cancel, keeps the user on this page to choose again.
        if (resultCode == Activity.RESULT_OK) {
            LogUtil.d(TAG, "onActivityResult -> pay success, back to order page")
            finishWithContinue(false)
        }
    }

    private fun showRetainDialog() {
        reportRefund(BehaviorTrigger.REFUND_RECHARGE_RETAIN_SHOW)
        // Days are taken from the stored activation time first, then from the refund preview, and
        // finally 0; negative values are clamped, so -2 becomes 0.
        val usedDays = refundUsedDaysOf(AppDataManager.refundActivateTime) ?: AppDataManager.refundPreview?.usedDays ?: 0
        val safeUsedDays = usedDays.coerceAtLeast(0)

        RefundRetainDialog(this)
            .setEnjoyedDays(safeUsedDays)
            .setOnContinueMemberListener {
                reportRefund(BehaviorTrigger.CLICK_REFUND_RECHARGE_KEEP)
                finishWithContinue(false)
            }
            .setOnStillRefundListener {
                reportRefund(BehaviorTrigger.CLICK_REFUND_RECHARGE_GIVE_UP)
                finishWithContinue(true)
            }
            .show()
    }

    private fun finishWithContinue(continueRefund: Boolean) {
        val data = Intent().apply {
            putExtra("refund_flow_data", flow)
            putExtra("continue_refund", continueRefund)
        }
        // Both outcomes return RESULT_OK; the caller tells them apart only by continue_refund.
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun readFlowData(): RefundFlowData? {
        // API 33 and later use the typed overload; older versions cast with as?, which gives null
        // on a type mismatch.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("refund_flow_data", RefundFlowData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("refund_flow_data") as? RefundFlowData
        }
    }

    companion object {
        private const val PURCHASE_SOURCE = "会员页"
        private const val REQ_PAY = 2001

        /**
         * The extra set here is the one readFlowData reads back.
         */
        fun intentOf(context: Context, flow: RefundFlowData): Intent {
            return Intent(context, RefundRechargeActivity::class.java).apply {
                putExtra("refund_flow_data", flow)
            }
        }
    }
}
