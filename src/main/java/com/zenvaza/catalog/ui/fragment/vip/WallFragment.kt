/*
 * Lists the user's wall backgrounds of asset type "4" in a two-column grid and switches which one
 * is applied. The list observer finds the item flagged useDress == 1. A click on an unlocked,
 * unused item stores its position and image, logs a behavior event and sends a use request. When
 * useToAssetResult arrives, the flags move from the old index to the new one without a reload, and
 * the image is handed to onSetWallListener.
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
import com.zenvaza.catalog.databinding.FragmentWallBinding
import com.zenvaza.catalog.ui.adapter.vip.WallAdapter
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.vip.WallViewModel

class WallFragment : BaseFragment<FragmentWallBinding, WallViewModel>() {
    private var wallAdapter: WallAdapter? = null
    private val TAG = "WallFragment"
    /**
     * Becomes -1 when a reloaded list flags no item as in use.
     */
    private var currentPosition = 0
    /**
     * Position of the item whose use request is in flight; it becomes currentPosition when the
     * result comes back.
     */
    private var willPosition = 0
    /**
     * Image of the wall being applied, read by the useToAssetResult observer, not at click time.
     */
    private var currentWall:String? = null
    var onSetWallListener: ((String?) -> Unit)? = null


    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentWallBinding {
        return FragmentWallBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass() = WallViewModel::class.java

    override fun initObserver(){
        // The last item with useDress == 1 sets currentPosition; a list with none leaves it at -1,
        // so the next result only sets the new flag.
        viewModel.assetListResult.observe(this) {
            wallAdapter?.setData(it)
            currentPosition = -1
            it?.forEachIndexed { index, assetListData ->
                if (assetListData.useDress == 1){
                    currentPosition = index
                }
            }
            wallAdapter?.notifyDataSetChanged()
        }
        viewModel.useToAssetResult.observe(this){
            // Clears the old flag and sets the new one, so exactly the clicked wall shows as in
            // use after notifyDataSetChanged.
            if (currentPosition >= 0){
                wallAdapter?.dataBean?.get(currentPosition)?.useDress = 0
            }
            if (willPosition >= 0){
                wallAdapter?.dataBean?.get(willPosition)?.useDress = 1
            }
            currentPosition = willPosition
            wallAdapter?.notifyDataSetChanged()
            onSetWallListener?.invoke(currentWall)
        }
    }

    override fun initData() {
        wallAdapter = WallAdapter(mContext)
        val layoutManager = GridLayoutManager(mContext,2,LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = wallAdapter
        wallAdapter?.setOnItemClickListener(object : WallAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int, dataBean: AssetListData?) {
                // Locked walls show a toast and stop; a wall already in use falls through the
                // second check unchanged.
                if (dataBean?.unlock != null && dataBean?.unlock == 0){
                    ToastUtil.showMessage("您还未拥有该装扮哦~")
                    return
                }
                if (dataBean?.unlock != null && dataBean?.unlock == 1 && dataBean?.useDress != null && dataBean?.useDress == 0){
                    willPosition = position
                    viewModel.behaviorAdd(BehaviorTrigger.COMIC_VIP_CHANGE_WALL_CLICK.value,
                        "other",
                        "userClick",
                        "会员中心",
                        "选择背景墙",
                        "漫画产品-VIP专属随心换-使用装扮",
                        "使用装扮-[${dataBean.assetName}]",
                        "会员页",
                         "")
                    // The final "4" matches the asset type requested by assetList and refreshData.
                    viewModel.useToAsset(App.instance.userInfo.id, "1", dataBean?.userAssetId.toString(), "4")
                    currentWall = dataBean?.img
                }
            }
        })
        viewModel.assetList(App.instance.userInfo.id, "4")
    }

    /**
     * Re-fetching recomputes currentPosition from the server's useDress flags.
     */
    fun refreshData() {
        viewModel.assetList(App.instance.userInfo.id, "4")
    }

}
