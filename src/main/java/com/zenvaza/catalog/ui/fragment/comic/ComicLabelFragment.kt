/*
 * Shows one comic-home label. initData requests comicHome with the label name, and showHome draws
 * each result as banners, a native ad and a grid. The grid list gets a null placeholder for every
 * ad row; RowSpanSizeLookup spans it and the adapter fills it through addAdsView. The late-night
 * entry resets nightAdCount and opens NightComicNewDialog. Each reward ad closed with the reward
 * counts once, and reaching NIGHT_AD_TOTAL swaps that dialog for NightComicClaimDialog.
 */
package com.zenvaza.catalog.ui.fragment.comic

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.ComicData
import com.zenvaza.catalog.data.model.remote.ComicHomeData
import com.zenvaza.catalog.databinding.FragmentComicLabelBinding
import com.zenvaza.catalog.ui.activity.comic.ComicDetailsActivity
import com.zenvaza.catalog.ui.adapter.comic.ComicClassAdapter
import com.zenvaza.catalog.ui.dialog.new_dialog.NightComicClaimDialog
import com.zenvaza.catalog.ui.dialog.new_dialog.NightComicNewDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.comic.ComicLabelViewModel

/**
 * One comic-home page: banners by weight, a native ad and a 2-column grid with an ad row after
 * every six comics. Its 深夜漫画 entry runs the late-night chain: reserve by [NIGHT_AD_TOTAL] reward
 * ads, then NightComicClaimDialog, then NightComicVipDialog.
 */
class ComicLabelFragment : BaseFragment<FragmentComicLabelBinding, ComicLabelViewModel>() {
    /**
     * Public because the night-dialog listeners, which hold this fragment, read it to build their
     * own ad delegates.
     */
    val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    /**
     * Throws if the argument is missing or names no ComicLabelType; newInstance always sets it.
     */
    private val labelType by lazy { ComicLabelType.valueOf(requireArguments().getString(LABEL_TYPE)!!) }
    private lateinit var comicClassAdapter: ComicClassAdapter
    private var nightComicNewDialog: NightComicNewDialog? = null
    /**
     * Reward ads completed for the current night dialog; reset each time that dialog opens.
     */
    private var nightAdCount = 0

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentComicLabelBinding =
        FragmentComicLabelBinding.inflate(inflater, container, false)

    override fun getViewModelClass(): Class<ComicLabelViewModel> = ComicLabelViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        // The cast assumes every result is ComicHomeData.
        viewModel.comicHomeResult.observe(viewLifecycleOwner, ObserverFunctionAdapter { showHome(it as ComicHomeData) })
    }

    override fun initData() {
        super.initData()
        comicClassAdapter = ComicClassAdapter(mContext)
        // Two columns; RowSpanSizeLookup decides which positions take the whole row.
        binding.recyclerView.layoutManager = GridLayoutManager(mContext, 2).apply { spanSizeLookup = RowSpanSizeLookup() }
        binding.recyclerView.adapter = comicClassAdapter
        comicClassAdapter.setOnItemClickListener(object : ComicClassAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Null placeholders open nothing.
                comicClassAdapter.list[position]?.let { openDetails(it.id, "首页") }
            }

            override fun addAdsView(adsView: ViewGroup) {
                AdShowManager.showNativeAd(requireActivity(), adsView,
                    ComicHomeRowNativeDelegate(adsViewModel, NATIVE_TRIGGER), App.isComicVip())
            }
        })
        binding.nightBt.setOnClickListener { showNightComicDialog() }
        viewModel.comicHome(labelType.name)
    }

    private fun showHome(data: ComicHomeData) {
        binding.bannerLayout.removeAllViews()
        // Banners appear in BannerSortComparator order, and each one opens its comic with click
        // source 轮播.
        for (banner in data.banners.sortedWith(BannerSortComparator())) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_comic_banner, binding.bannerLayout, false) as TextView
            view.text = banner.title
            view.setOnClickListener { openDetails(banner.comicId, "轮播") }
            binding.bannerLayout.addView(view)
        }
        AdShowManager.showNativeAd(requireActivity(), binding.nativeAdView,
            ComicHomeNativeDelegate(adsViewModel, NATIVE_TRIGGER), App.isComicVip())
        // Null items are ad rows, at 6, 13, 20… as RowSpanSizeLookup spans them.
        val list: MutableList<ComicData?> = data.list.toMutableList()
        // Example: with 14 comics, a null goes in at 6 (size 15), then at 13 (size 16), and 20
        // ends the loop. This leaves six comics between ad rows and never an ad row at the end.
        var index = 6
        while (index < list.size) {
            list.add(index, null)
            index += 7
        }
        comicClassAdapter.setData(list)
        comicClassAdapter.notifyDataSetChanged()
    }

    private fun openDetails(id: String?, clickSource: String) {
        startActivity(Intent(mContext, ComicDetailsActivity::class.java)
            .putExtra("id", id).putExtra("clickSource", clickSource).putExtra("source", "首页"))
    }

    private fun showNightComicDialog() {
        // Each opening starts from zero, so progress from an earlier dialog never carries over.
        nightAdCount = 0
        nightComicNewDialog = NightComicNewDialog(requireContext(), NightComicClickListener(this)).apply {
            updateProgress(0, NIGHT_AD_TOTAL)
            show()
        }
    }

    /** One reward ad towards the reservation; the last one closes it and opens NightComicClaimDialog. */
    fun showNightComicRewardAd() {
        AdShowManager.showRewardAd(requireActivity(), object : RewardAdStateDelegate(adsViewModel, "night_comic") {
            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                super.onAdClose(adEcpmInfo, transId)
                // A closed ad without the reward counts nothing and only shows a hint.
                if (!isRewardArrived()) {
                    ToastUtil.showMessage("观看完广告，即可预约深夜漫画哦~")
                    return
                }
                nightAdCount++
                nightComicNewDialog?.updateProgress(nightAdCount, NIGHT_AD_TOTAL)
                // With NIGHT_AD_TOTAL at 3, the third rewarded close dismisses the progress dialog
                // and opens the claim dialog.
                if (nightAdCount >= NIGHT_AD_TOTAL) {
                    nightComicNewDialog?.dismiss()
                    NightComicClaimDialog(requireContext(), NightComicClaimClickListener(this@ComicLabelFragment)).show()
                }
            }
        }, App.isVip())
    }

    companion object {
        private const val LABEL_TYPE = "labelType"
        private const val NATIVE_TRIGGER = "comic_home"
        /**
         * Reward ads needed before the claim dialog appears.
         */
        private const val NIGHT_AD_TOTAL = 3

        fun newInstance(type: ComicLabelType) = ComicLabelFragment().apply {
            arguments = Bundle().apply { putString(LABEL_TYPE, type.name) }
        }
    }
}
