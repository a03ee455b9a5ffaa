/*
 * Shows the user's medal assets of type "2" in a three-column grid and lets the user switch which
 * one is in use. A click on an unlocked, unused item records its position and image, logs a
 * behavior event and sends a use request. When useToAssetResult fires, the in-use flag moves
 * locally from currentPosition to willPosition and the stored image goes to onSetMedalListener.
 */
package com.zenvaza.catalog.ui.fragment.vip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.AssetListData
import com.zenvaza.catalog.databinding.FragmentMedalBinding
import com.zenvaza.catalog.ui.adapter.vip.MedalAdapter
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.vip.MedalViewModel

class MedalFragment : BaseFragment<FragmentMedalBinding, MedalViewModel>() {
    private var medalAdapter: MedalAdapter? = null
    private val TAG = "MedalFragment"
    /**
     * Index of the item flagged as in use; -1 when a fresh list flags none.
     */
    private var currentPosition = 0
    /**
     * Index targeted by the pending use request; set on click and copied into currentPosition once
     * the result arrives.
     */
    private var willPosition = 0
    /**
     * Image captured at click time, passed to onSetMedalListener only after the use request
     * reports back.
     */
    private var currentMedal:String? = null
    var onSetMedalListener: ((String?) -> Unit)? = null


    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMedalBinding {
        return FragmentMedalBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass() = MedalViewModel::class.java
    override fun initObserver(){
        // Each new list resets the in-use index to -1, and if several items carry useDress == 1
        // the last wins; for example, flags at 0 and 4 give currentPosition 4.
        viewModel.assetListResult.observe(this) {
            medalAdapter?.setData(it)
            currentPosition = -1
            it?.forEachIndexed { index, assetListData ->
                if (assetListData.useDress == 1){
                    currentPosition = index
                }
            }
            medalAdapter?.notifyDataSetChanged()
        }
        viewModel.useToAssetResult.observe(this){
            // Flags are flipped in place rather than reloaded: with currentPosition 2 and
            // willPosition 5, item 2 gets useDress 0 and item 5 gets 1, then 5 becomes the current
            // index.
            if (currentPosition >= 0){
                medalAdapter?.dataBean?.get(currentPosition)?.useDress = 0
            }
            if (willPosition >= 0){
                medalAdapter?.dataBean?.get(willPosition)?.useDress = 1
            }
            currentPosition = willPosition
            medalAdapter?.notifyDataSetChanged()
            onSetMedalListener?.invoke(currentMedal)
        }
    }

    override fun initData() {
        medalAdapter = MedalAdapter(mContext)
        val layoutManager = GridLayoutManager(mContext,3,LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = medalAdapter
        medalAdapter?.setOnItemClickListener(object : MedalAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int, dataBean: AssetListData?) {
                // Locked items only get a toast; items already in use, or with null flags, pass
                // both checks and do nothing.
                if (dataBean?.unlock != null && dataBean?.unlock == 0){
                    ToastUtil.showMessage("您还未拥有该装扮哦~")
                    return
                }
                if (dataBean?.unlock != null && dataBean?.unlock == 1 && dataBean?.useDress != null && dataBean?.useDress == 0){
                    willPosition = position
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_VIP_CHANGE_NAMEPLATE_CLICK.value,
                        "other",
                        "userClick",
                        "会员中心",
                        "选择铭牌",
                        "漫画产品-VIP专属随心换-专属铭牌",
                        "[${dataBean?.assetName}]",
                        "会员页",
                        "")
                    // The trailing "2" is the same asset type that assetList loads for this grid.
                    viewModel.useToAsset(App.instance.userInfo.id, "1", dataBean?.userAssetId.toString(), "2")
                    currentMedal = dataBean?.img
                }
            }
        })
        viewModel.assetList(App.instance.userInfo.id, "2")
    }

    /**
     * Reloads the list, which also recomputes currentPosition from the fresh useDress flags.
     */
    fun refreshData() {
        viewModel.assetList(App.instance.userInfo.id, "2")
    }

}
