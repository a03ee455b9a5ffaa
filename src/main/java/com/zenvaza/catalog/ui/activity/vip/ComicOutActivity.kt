/*
 * Shows a vertical list of five default-constructed VIP entries, then asks AdShowManager for the
 * "out_inters" interstitial ad. The ad delegate is built from the app-wide AdsViewModel, and the
 * app's VIP flag is passed along with it. Errors from the screen's view model are shown as toasts.
 */
package com.zenvaza.catalog.ui.activity.vip

import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.base.LoadingState
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.VIPCenterListData
import com.zenvaza.catalog.databinding.ActivityComicOutBinding
import com.zenvaza.catalog.ui.adapter.vip.ComicOutAdapter
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.vip.ComicOutViewModel

class ComicOutActivity : BaseActivity<ActivityComicOutBinding, ComicOutViewModel>() {
    override fun getViewBinding(): ActivityComicOutBinding = ActivityComicOutBinding.inflate(layoutInflater)
    override fun getViewModelClass(): Class<ComicOutViewModel> = ComicOutViewModel::class.java

    private var comicOutAdapter: ComicOutAdapter? = null
    private val TAG = "ExclusiveWallActivity"
    /**
     * The app-wide instance is fetched on first use, which is when initData builds the ad
     * delegate.
     */
    private val adsViewModel: AdsViewModel by lazy { App.getAdsViewModel() }

    override fun initObserver() {
        // Each error emission is shown as a toast message.
        viewModel.errorState.observe(this){ errorState ->
            ToastUtil.showMessage(errorState)
        }
        viewModel.loadingState.observe(this){state ->
            when (state) {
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
        binding.title.text = "漫外福利"
        setupWindowInsetsForTopBar()
        comicOutAdapter = ComicOutAdapter(this)
        val mLinearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = mLinearLayoutManager
        binding.recyclerView.adapter = comicOutAdapter
        // The entries are built here rather than loaded through the view model, so the list
        // content never depends on a request.
        val list = mutableListOf(
            VIPCenterListData(),
            VIPCenterListData(),
            VIPCenterListData(),
            VIPCenterListData(),
            VIPCenterListData(),
        )
        comicOutAdapter?.setData(list)
        // The full refresh comes before the ad request, so the list is filled even while the ad is
        // showing.
        comicOutAdapter?.notifyDataSetChanged()

        // 显示插屏广告
        AdShowManager.showIntersAd(
            this,
            object : IntersAdStateDelegate(this.adsViewModel, "out_inters") {},
            App.isVip
        )
    }
}
