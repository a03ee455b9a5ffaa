/*
 * Builds the novel home screen: a featured top book, a four-column grid of recommended books and a
 * vertical list of genre sections, all filled from one home result that the view model publishes.
 * The observer in initObserver dereferences both adapters with !!, so they must exist before a
 * result arrives; initData creates them before its own bookHome call. Pull-to-refresh calls
 * bookHome again, and the same observer rebuilds every list from the new result. Most taps open
 * another activity, and detail screens get the book id under the "id" extra. Native and banner ads
 * are requested during setup, and the native ad again whenever the fragment becomes visible, each
 * time passing the novel VIP flag.
 */
package com.zenvaza.catalog.ui.fragment.novel

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.BannerAdStateDelegate
import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.getMainHandler
import com.zenvaza.catalog.data.model.remote.NovelData
import com.zenvaza.catalog.data.model.remote.NovelHomeListData
import com.zenvaza.catalog.databinding.FragmentNovelBinding
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.novel.NovelBookshelfActivity
import com.zenvaza.catalog.ui.activity.novel.NovelClassActivity
import com.zenvaza.catalog.ui.activity.novel.NovelCollectActivity
import com.zenvaza.catalog.ui.activity.novel.NovelDetailsActivity
import com.zenvaza.catalog.ui.activity.novel.NovelSearchActivity
import com.zenvaza.catalog.ui.adapter.novel.NovelAdapter
import com.zenvaza.catalog.ui.adapter.novel.NovelRecommendAdapter
import com.zenvaza.catalog.viewmodel.novel.NovelViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class NovelFragment : BaseFragment<FragmentNovelBinding, NovelViewModel>() {
    private var novelAdapter: NovelAdapter? = null
    private var novelRecommendAdapter: NovelRecommendAdapter? = null
    private val TAG = "NovelFragment"
    /**
     * Section titles looked up by index 0 to 5, in the same order the observer appends genres; any
     * other index throws ArrayIndexOutOfBoundsException.
     */
    private val novelTitleString = arrayOf(
        "纯爱", "校园", "都市", "灵异", "穿越", "武侠"
    )
    /**
     * Badge texts that share indices with novelTitleString, so both arrays must keep the same
     * length and order.
     */
    private val novelBgString = arrayOf(
        "纯", "校", "都", "灵", "穿", "武"
    )

    /**
     * Resolved on the first ad request and then shared by every ad delegate this fragment creates.
     */
    private val adsViewModel by lazy { App.adsViewModel }


    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentNovelBinding {
        return FragmentNovelBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<NovelViewModel> {
        return NovelViewModel::class.java
    }


    override fun initObserver() {
        super.initObserver()
        viewModel.novelHomeResult.observe(this) { data ->
            LogUtil.d(TAG, "NovelHomeResult: $data")

            // Recommendations are applied only when more than four arrive; with four or fewer, the
            // grid and the top book keep whatever they showed before. The whole list goes to the
            // grid, so the first book appears both there and in the featured header.
            if (data.recommend.size > 4) {
                novelRecommendAdapter!!.setData(data.recommend)
                novelRecommendAdapter!!.notifyDataSetChanged()
                GlideUtil.loadImage(
                    mContext,
                    data.recommend[0].picH,
                    binding.img
                )
                binding.details.setText(data.recommend[0].content)
                binding.title.setText(data.recommend[0].name)
                binding.label.setText(data.recommend[0].className)
                // The listener captures this emission's data, and each new result replaces it, so
                // a tap always opens the latest first recommendation.
                binding.topBook.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(mContext, NovelDetailsActivity::class.java)

                        intent.putExtra("id", data.recommend[0].id)
                        mContext.startActivity(intent)
                    }

                })
            }
            // Sections are appended in a fixed order. The index passed with each list selects the
            // matching title and badge text from the two arrays above.
            val listData = mutableListOf<NovelHomeListData>()
            // This genre is skipped when its list is empty, but the others are skipped only when
            // null, so a non-null empty list still produces a section with zero books.
            if (data.chunai.isNotEmpty()) {
                addListData(data.chunai, listData, 0)
            }
            if (data.xiaoyuan != null) {
                addListData(data.xiaoyuan, listData, 1)
            }
            if (data.dushi != null) {
                addListData(data.dushi, listData, 2)
            }
            if (data.lingyi != null) {
                addListData(data.lingyi, listData, 3)
            }
            if (data.chuanyue != null) {
                addListData(data.chuanyue, listData, 4)
            }
            if (data.wuxia != null) {
                addListData(data.wuxia, listData, 5)
            }
            // The list is rebuilt from scratch on each result. If xiaoyuan is null, dushi becomes
            // list item 1 but still gets title index 2, because the index is passed explicitly
            // rather than taken from the list position.
            novelAdapter!!.setData(listData)
            novelAdapter!!.notifyDataSetChanged()
        }
    }

    override fun initData() {
        super.initData()

        // Both adapters are created and attached before bookHome is called below, which the !! in
        // the observer relies on.
        novelAdapter = NovelAdapter(mContext)
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = novelAdapter
        novelRecommendAdapter = NovelRecommendAdapter(mContext)
        // Four columns, so recommendations wrap into rows of four.
        val gridLayoutManager4 = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        binding.recommendRecyclerView.layoutManager = gridLayoutManager4
        binding.recommendRecyclerView.adapter = novelRecommendAdapter

        novelAdapter?.setOnItemClickListener(object : NovelAdapter.OnItemClickListener {
            // Only the id is used; both positions are ignored, and every book opens the same
            // detail screen.
            override fun onItemClick(view: View, sectionPosition: Int, position: Int, id: String) {
                val intent = Intent(mContext, NovelDetailsActivity::class.java)
                intent.putExtra("id", id)
                mContext.startActivity(intent)
            }

            // Opens the class screen without any extra, so the tapped section is not passed along.
            override fun onClassClick(view: View, position: Int) {
                val intent = Intent(mContext, NovelClassActivity::class.java)
                mContext.startActivity(intent)
            }

            override fun addAdsView(adsView: ViewGroup, position: Int) {
                // The adapter hands over an ad container together with a position, and a native ad
                // is requested only for positions 1 and 2; containers at other positions are left
                // as they are.
                if (position== 1|| position== 2)
                {
                    AdShowManager.showNativeAd(
                        requireActivity(),
                        adsView,
                        object : NativeAdStateDelegate(viewModel = adsViewModel, adTrigger = AdTrigger.NOVEL_NATIVE.value) {
                        },
                        isVipUser = App.isNovelVip  // 传入VIP状态
                    )
                }
            }

        })
        novelRecommendAdapter?.setOnItemClickListener(
            object : NovelRecommendAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, sort: String, id: String) {
                    val intent = Intent(mContext, NovelDetailsActivity::class.java)
                    intent.putExtra("id", id)
                    mContext.startActivity(intent)
                }

            })

        binding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The spinner is closed at once instead of when data returns; the refreshed
                // content arrives later through the novelHomeResult observer.
                refreshLayout.finishRefresh()
                viewModel.bookHome()
            }

        })

        binding.nestedScroll.setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Only logs the vertical offset; scrolling has no other effect here.
                Log.e("NativeAdsUtils", scrollY.toString() + "")
            }

        })

        binding.searchRl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, NovelSearchActivity::class.java)
                mContext.startActivity(intent)
            }

        })
        binding.classification.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, NovelClassActivity::class.java)
                mContext.startActivity(intent)
            }

        })
        binding.collect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, NovelCollectActivity::class.java)
                mContext.startActivity(intent)
            }
        })
        binding.books.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, NovelBookshelfActivity::class.java)
                mContext.startActivity(intent)
            }

        })

        binding.next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, NovelClassActivity::class.java)
                mContext.startActivity(intent)
            }

        })

        binding.vipBt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, MainActivity::class.java)
                // The static flag is set before startActivity, so it is already true by the time
                // MainActivity is started.
                MainActivity.goVip = true
                mContext.startActivity(intent)
            }

        })
        // Initial load; the result reaches the screen only through the observer set up in
        // initObserver.
        viewModel.bookHome()

        showAds()


    }

    /**
     * Requests the native ad right away. The banner request is posted to the main handler and runs
     * 100 ms later.
     */
    private fun showAds() {
        // 显示原生广告
        AdShowManager.showNativeAd(
            requireActivity(),
            binding.nativeAdView,
            object : NativeAdStateDelegate(viewModel = adsViewModel, adTrigger = AdTrigger.NOVEL_NATIVE.value) {
            },
            isVipUser = App.isNovelVip
        )

        // 延迟显示Banner广告
        getMainHandler().postDelayed({
            AdShowManager.showBannerAd(
                requireActivity(),
                binding.bannerAdView,
                object : BannerAdStateDelegate(viewModel = adsViewModel, triggerPoint = AdTrigger.NOVEL_BOTTOM.value) {
                },
                isVipUser = App.isNovelVip
            )
        }, 100)
    }

    /**
     * Wraps one genre's books in a section whose name and badge come from the two arrays at the
     * given index; for example, index 2 takes the third entry of each array.
     */
    private fun addListData(
        books: List<NovelData>,
        sections: MutableList<NovelHomeListData>,
        position: Int
    ) {
        val section = NovelHomeListData()
        section.name = novelTitleString[position]
        section.bg = novelBgString[position]
        section.classification = books
        sections.add(section)
    }

    /**
     * Called when the fragment is shown or hidden without being recreated. On becoming visible it
     * requests a fresh native ad into the same container, while the banner and the list data are
     * not reloaded.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            AdShowManager.showNativeAd(
                requireActivity(),
                binding.nativeAdView,
                object : NativeAdStateDelegate(viewModel = adsViewModel, adTrigger = AdTrigger.NOVEL_NATIVE.value) {
                },
                isVipUser = App.isNovelVip
            )
        }
    }
}
