/*
 * Shows the user's background walls in a vertical list and lets them switch which one is in use.
 * initData sets up the adapter and its click listener, then requests the asset list with type "4".
 * The list observer fills the adapter and finds the row already in use. A click on an owned,
 * unused row stores willPosition and asks the view model to apply it. When that result comes back
 * true, the in-use flag moves from currentPosition to willPosition.
 */
package com.zenvaza.catalog.ui.activity.vip

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.base.LoadingState
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.AssetListData
import com.zenvaza.catalog.databinding.ActivityExclusiveWallBinding
import com.zenvaza.catalog.ui.adapter.vip.ExclusiveWallAdapter
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.vip.ExclusiveWallViewModel

class ExclusiveWallActivity : BaseActivity<ActivityExclusiveWallBinding, ExclusiveWallViewModel>() {
    private var wallAdapter: ExclusiveWallAdapter? = null
    private val TAG = ExclusiveWallActivity::class.java.simpleName
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }
    private var currentPosition = 0 //当前使用中的position
    private var willPosition = 0 //即将使用的position
    override fun getViewBinding(): ActivityExclusiveWallBinding {
        return ActivityExclusiveWallBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ExclusiveWallViewModel> {
        return ExclusiveWallViewModel::class.java
    }

    override fun initObserver() {
        viewModel.assetListResult.observe(this) {
            wallAdapter?.setData(it)
            // Scans every row; if several have useDress 1 the last one wins, and if none do,
            // currentPosition keeps its earlier value (0 at first).
            it?.forEachIndexed { index, assetListData ->  
                if (assetListData.useDress == 1) {
                    currentPosition = index
                }
            }
            wallAdapter?.notifyDataSetChanged()
        }
        viewModel.useToAssetResult.observe(this) {
            // A false result leaves every flag and both positions unchanged.
            if (it) {
                // Edits the adapter's own rows in place, so the list updates without a new fetch;
                // clearing before setting keeps exactly one row marked, e.g. rows 2 then 5 end as
                // 0 and 1.
                wallAdapter?.dataBean?.get(currentPosition)?.useDress = 0
                wallAdapter?.dataBean?.get(willPosition)?.useDress = 1
                // Keeps currentPosition on the active row so the next switch clears the right one.
                currentPosition = willPosition
                wallAdapter?.notifyDataSetChanged()
            }
        }
        viewModel.errorState.observe(this) {
            ToastUtil.showMessage(it)
        }
        viewModel.loadingState.observe(this) {
                when (it) {
                    LoadingState.Loading -> {

                    }
                    LoadingState.Success -> {
                    }
                    LoadingState.Error -> {

                    }
                }
        }

    }

    override fun initData() {
        binding.topView.title.text = "专属背景墙"
        wallAdapter = ExclusiveWallAdapter(this)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = wallAdapter
        wallAdapter?.setOnItemClickListener(
            object : ExclusiveWallAdapter.OnItemClickListener{
                override fun onItemClick(
                    view: View?,
                    position: Int,
                    dataBean: AssetListData?
                ) {
                    // Locked items only show a toast; an item already in use or a null dataBean
                    // does nothing.
                    if (dataBean?.unlock == 0) {
                        ToastUtil.showMessage("您还未拥有该装扮哦~")
                        return
                    }
                    if (dataBean?.unlock == 1 && dataBean.useDress == 0) {
                        // Saved here because useToAssetResult carries only a Boolean, so its
                        // observer needs this index to know which row to mark.
                        willPosition = position
                        viewModel.behaviorAdd(
                            BehaviorTrigger.COMIC_CHANGE_WALL_CLICK.value,
                            "other",
                            "userClick",
                            "背景墙页",
                            "选择背景墙",
                            "漫画产品-专属背景墙查看更多-点击",
                            "使用装扮-[${dataBean.assetName}]",
                            "背景墙页",
                            ""
                        )
                        viewModel.useToAsset(App.instance.userInfo.id,"1",dataBean.userAssetId.toString(),"4")
                    }
                }
            }
        )
        // Requested after the adapter and listener exist, so the first result has somewhere to go.
        viewModel.assetList(App.instance.userInfo.id, "4")
    }

    override fun onPause() {
        super.onPause()
        // onPause also runs when another screen covers this one, so the close event can be logged
        // without the page being left for good.
        viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_WALL_CLOSE.value,
            "other",
            "userClose",
            "背景墙页",
            "退出背景墙",
            "漫画产品-专属背景墙详情页-退出页面",
            "",
            "背景墙页",
            ""
        )
    }
}
