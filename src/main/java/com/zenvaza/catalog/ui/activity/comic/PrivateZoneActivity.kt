/*
 * Loads the "privateZone" price list into a horizontal package list and keeps the chosen index.
 * Pay passes that package to VIPPayActivity as a result request. Only RESULT_OK with this request
 * code opens the main screen and removes the paywall from the stack. A cancelled or unpaid return
 * leaves the user on the paywall.
 */
package com.zenvaza.catalog.ui.activity.comic

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.VIPCenterListData
import com.zenvaza.catalog.databinding.ActivityPrivateZoneBinding
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.mine.VIPPayActivity
import com.zenvaza.catalog.ui.adapter.vip.BottomVipAdapter
import com.zenvaza.catalog.viewmodel.vip.VipViewModel

/**
 * The private zone's paywall: its packages and a pay button. Every caller opens it with "forcePay", so
 * it has no close: there is no way past it but paying; a paid package opens the main screen.
 */
class PrivateZoneActivity : BaseActivity<ActivityPrivateZoneBinding, VipViewModel>() {
    /**
     * This activity owns the list, and the adapter is given the same instance.
     */
    private val packageList = mutableListOf<VIPCenterListData>()
    private var packageAdapter: BottomVipAdapter? = null
    /**
     * Index into packageList; the pay button checks it with getOrNull before use.
     */
    private var selectedIndex = 0

    override fun getViewBinding(): ActivityPrivateZoneBinding = ActivityPrivateZoneBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<VipViewModel> = VipViewModel::class.java

    override fun initObserver() {
        viewModel.priceListResult.observe(this) { list ->
            packageList.clear()
            packageList.addAll(list)
            packageAdapter?.setData(packageList)
            packageAdapter?.notifyDataSetChanged()
            // If no package is flagged selected, indexOfFirst gives -1 and the index becomes 0, so
            // the first package is used.
            selectedIndex = packageList.indexOfFirst { it.selected }.coerceAtLeast(0)
            // An empty list disables pay, so there is nothing to buy.
            binding.btnPay.isEnabled = packageList.isNotEmpty()
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        setupWindowInsetsForTopBar()
        packageAdapter = BottomVipAdapter(this)
        binding.recyclerPackage.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerPackage.adapter = packageAdapter
        packageAdapter?.setOnItemClickListener(object : BottomVipAdapter.OnItemClickListener {
            override fun onItemClick(holder: View?, position: Int, data: VIPCenterListData?) {
                // A tap only records the position; the pay button reads it.
                selectedIndex = position
            }
        })
        binding.btnPay.setOnClickListener {
            // An index past the end of the list makes the tap do nothing.
            val item = packageList.getOrNull(selectedIndex) ?: return@setOnClickListener
            val intent = Intent(this, VIPPayActivity::class.java).apply {
                putExtra("priceId", item.id)
                putExtra("purchaseSource", "私密专区")
                putExtra("sourceId", "0")
                putExtra("price", item.price)
                putExtra("title", item.title)
            }
            // The result is handled in onActivityResult under REQ_PAY.
            startActivityForResult(intent, REQ_PAY)
        }
        viewModel.loadPriceList("privateZone")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // VIPPayActivity sets RESULT_OK only for an order reported paid.
        if (requestCode == REQ_PAY && resultCode == Activity.RESULT_OK) {
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing drops the paywall, so back from the main screen does not return to it.
            finish()
        }
    }

    companion object {
        private const val REQ_PAY = 2001
    }
}
