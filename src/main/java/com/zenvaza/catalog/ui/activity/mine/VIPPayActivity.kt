/*
 * Creates an order for the package in the extras and opens its payUrl in WebActivity. When the
 * user comes back, onResume queries that order. One observer handles both the create and the query
 * answers and tells them apart by whether orderNo is set. A paid answer sets RESULT_OK and
 * finishes; an unpaid answer to a query shows the unpaid state.
 */
package com.zenvaza.catalog.ui.activity.mine

import android.app.Activity
import android.content.Intent
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.databinding.ActivityVipPayBinding
import com.zenvaza.catalog.ui.activity.WebActivity
import com.zenvaza.catalog.viewmodel.mine.VipPayViewModel

/**
 * Pays for one package: creates the order, opens its payment page, and on return asks the backend
 * whether it was paid. Only a paid order gives RESULT_OK.
 */
class VIPPayActivity : BaseActivity<ActivityVipPayBinding, VipPayViewModel>() {
    /**
     * Null means the next orderResult answers a create; once set, later answers are treated as
     * query results.
     */
    private var orderNo: String? = null

    override fun getViewBinding(): ActivityVipPayBinding = ActivityVipPayBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<VipPayViewModel> = VipPayViewModel::class.java

    override fun initObserver() {
        viewModel.orderResult.observe(this) { order ->
            when {
                // A paid order finishes with RESULT_OK, whether it is paid on creation or only on
                // a query.
                order.paid -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                // The first unpaid answer after a create stores its number and opens the payment
                // page.
                orderNo == null -> {
                    orderNo = order.orderNo
                    startActivity(
                        Intent(this, WebActivity::class.java)
                            .putExtra("url", order.payUrl)
                            .putExtra(WebActivity.EXTRA_IS_PAY, true)
                            .putExtra(WebActivity.EXTRA_REFERER, RetrofitConfig.baseUrl)
                    )
                }
                else -> {
                    binding.payState.text = "订单未支付"
                    ToastUtil.showMessage("支付未完成")
                }
            }
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.title.text = "确认支付"
        binding.packageTitle.text = intent.getStringExtra("title")
        binding.price.text = "￥${intent.getStringExtra("price") ?: ""}"
        binding.btnPay.setOnClickListener {
            val priceId = intent.getStringExtra("priceId") ?: return@setOnClickListener
            // Cleared so the new order's answer is taken as a create and opens its own page.
            orderNo = null
            viewModel.createOrder(
                priceId,
                intent.getStringExtra("purchaseSource") ?: "",
                intent.getStringExtra("sourceId") ?: ""
            )
        }
    }

    /** Back from the payment page: ask whether the order went through. */
    override fun onResume() {
        super.onResume()
        // Also runs on first start, when no order exists yet, so nothing is queried then.
        orderNo?.let { viewModel.queryOrder(it) }
    }
}
