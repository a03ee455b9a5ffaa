/*
 * Runs the VIP tab. It shows the user's nickname and VIP state, loads the price list into a
 * horizontal list, and hosts the medal and wall child fragments. Whichever package is selected
 * sets the buy button's text and the note dialog's content. A pick in a child fragment loads its
 * image into the header. When the tab is shown again, or after a successful payment, the user and
 * both child fragments are reloaded.
 */
package com.zenvaza.catalog.ui.fragment.vip

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.UserInfo
import com.zenvaza.catalog.data.model.remote.VIPCenterListData
import com.zenvaza.catalog.databinding.FragmentVipBinding
import com.zenvaza.catalog.ui.activity.mine.VIPPayActivity
import com.zenvaza.catalog.ui.adapter.vip.BottomVipAdapter
import com.zenvaza.catalog.ui.dialog.mine.VipNoteDialog
import com.zenvaza.catalog.viewmodel.vip.VipViewModel

/**
 * The VIP tab (会员中心): the user with the nameplate and wall in use, the packages on sale with a
 * buy button, and the nameplate and wall pickers.
 */
class VipFragment : BaseFragment<FragmentVipBinding, VipViewModel>() {
    /**
     * The fragment's copy of the price list. It is cleared and refilled on each price-list result,
     * and selectedIndex points into it.
     */
    private val packageList = mutableListOf<VIPCenterListData>()
    private var packageAdapter: BottomVipAdapter? = null
    /**
     * Can point past the end. When the list is empty, getOrNull returns null, so buy() does
     * nothing and the button is disabled.
     */
    private var selectedIndex = 0
    /**
     * Both child fragments are created with this fragment and added once in initData. refresh()
     * reloads their data.
     */
    private val medalFragment = MedalFragment()
    private val wallFragment = WallFragment()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVipBinding =
        FragmentVipBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = VipViewModel::class.java

    override fun initObserver() {
        // The user arrives here after refresh() calls findUserInfo. initData has already drawn the
        // cached user from App.
        viewModel.userInfoResult.observe(viewLifecycleOwner) { showUser(it) }
        viewModel.priceListResult.observe(viewLifecycleOwner) { list ->
            packageList.clear()
            packageList.addAll(list)
            packageAdapter?.setData(packageList)
            packageAdapter?.notifyDataSetChanged()
            // Picks the first package flagged selected. For flags [false, true, false] this gives
            // 1. With no flag, or an empty list, indexOfFirst returns -1, which coerceAtLeast
            // turns into 0.
            selectedIndex = packageList.indexOfFirst { it.selected }.coerceAtLeast(0)
            updateBuyButton()
            // Brings the preselected package slowly into view.
            if (packageList.isNotEmpty()) {
                // The target position is set before the scroll starts, so the list scrolls to the
                // preselected package.
                val scroller = AutoScrollSmoothScroller(mContext)
                scroller.targetPosition = selectedIndex
                binding.recyclerPackage.layoutManager?.startSmoothScroll(scroller)
            }
        }
        viewModel.errorState.observe(viewLifecycleOwner) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        // Draws the cached user at once, before any network result.
        showUser(App.instance.userInfo)
        packageAdapter = BottomVipAdapter(mContext)
        binding.recyclerPackage.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerPackage.adapter = packageAdapter
        // A tap only moves selectedIndex and redraws the buy button. Nothing is sent until the
        // button is pressed.
        packageAdapter?.setOnItemClickListener(object : BottomVipAdapter.OnItemClickListener {
            override fun onItemClick(holder: View?, position: Int, data: VIPCenterListData?) {
                selectedIndex = position
                updateBuyButton()
            }
        })
        binding.btnBuy.setOnClickListener { buy() }
        // Shows the note of the selected package. The note is null when there is no package at
        // that index.
        binding.tvNote.setOnClickListener { VipNoteDialog(mContext, packageList.getOrNull(selectedIndex)?.note).show() }

        // The listeners are set before the transaction is committed, so they are in place when the
        // child fragments run.
        medalFragment.onSetMedalListener = { GlideUtil.loadImage(mContext, it, binding.ivMedal) }
        wallFragment.onSetWallListener = { GlideUtil.loadImage(mContext, it, binding.ivWall) }
        childFragmentManager.beginTransaction()
            .add(binding.medalContainer.id, medalFragment)
            .add(binding.wallContainer.id, wallFragment)
            .commit()
        // The result is handled by the priceListResult observer in initObserver.
        viewModel.loadPriceList()
    }

    /** Back on the tab: the user, and what they own, may have changed elsewhere. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from VIPPayActivity triggers a refresh. A cancelled payment
        // changes nothing.
        if (requestCode == REQ_PAY && resultCode == Activity.RESULT_OK) refresh()
    }

    private fun refresh() {
        viewModel.findUserInfo()
        medalFragment.refreshData()
        wallFragment.refreshData()
    }

    private fun showUser(user: UserInfo) {
        binding.nickname.text = user.nickname
        binding.vipState.text = if (user.vip) "VIP会员" else "未开通会员"
    }

    private fun updateBuyButton() {
        val item = packageList.getOrNull(selectedIndex)
        binding.btnBuy.isEnabled = item != null
        // A package with no price shows "立即开通 ￥" with nothing after it.
        binding.btnBuy.text = if (item == null) "立即开通" else "立即开通 ￥${item.price ?: ""}"
    }

    private fun buy() {
        val item = packageList.getOrNull(selectedIndex) ?: return
        val intent = Intent(mContext, VIPPayActivity::class.java).apply {
            putExtra("priceId", item.id)
            putExtra("purchaseSource", "会员页")
            putExtra("sourceId", "0")
            putExtra("price", item.price)
            putExtra("title", item.title)
        }
        // The result comes back under REQ_PAY in onActivityResult.
        startActivityForResult(intent, REQ_PAY)
    }

    companion object {
        private const val REQ_PAY = 2001
    }
}
