/*
 * Shows a paged three-column grid of comics from one fixed category, loaded through
 * OtherComicViewModel and drawn by ComicClassAdapter. initData sets up the grid, item clicks and
 * ad slots, then requests the first page. initClick wires pull-to-refresh and load-more to further
 * requests that share pageNo. initObserver takes each page, inserts null entries where native ads
 * go, and either replaces or appends the adapter list. It reads the lateinit comicClassAdapter, so
 * initData must assign it before the first result is delivered.
 */
package com.zenvaza.catalog.ui.activity.comic

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.data.model.remote.ComicData
import com.zenvaza.catalog.data.model.remote.ComicTotalListData
import com.zenvaza.catalog.databinding.ActivityOtherComicBinding
import com.zenvaza.catalog.ui.adapter.comic.ComicClassAdapter
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.comic.OtherComicViewModel
import java.io.Serializable

class OtherComicActivity : BaseActivity<ActivityOtherComicBinding, OtherComicViewModel>(),
    View.OnClickListener {

    private val TAG = "OtherComicActivity"

    private lateinit var comicClassAdapter: ComicClassAdapter

    /**
     * The page to request next; refresh sets it back to 1 and load-more raises it by one.
     */
    private var pageNo = 1
    /**
     * With 18 comics a full page holds three blocks of six, so the observer adds exactly three ad
     * rows to it.
     */
    private var pageSize = 18
    /**
     * Fixed filter values, sent unchanged with every page request.
     */
    private var classType = "国漫"
    private var serialize = "全部"
    private var sort = "hot"
    private var classId = "0"

    /**
     * Taken lazily from App and used only by the native ad delegate.
     */
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun getViewBinding(): ActivityOtherComicBinding =
        ActivityOtherComicBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<OtherComicViewModel> = OtherComicViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        viewModel.getComicComicClassPageResult.observe(this, { it: ComicTotalListData ->
            LogUtil.d(TAG, "getComicComicClassPageResult: $it")
            // A short page is treated as the last one, for example 12 comics when 18 were asked
            // for, and load-more stops being offered. Refresh clears this flag again.
            if (it.list.size < pageSize) {
                binding.classicsFooter.setNoMoreData(true)
            }
            // Read before anything is added, so it is the position where the appended range
            // starts.
            val oldSize = comicClassAdapter.list.size

            val list: MutableList<ComicData?> = it.list.toMutableList()
            // Each index counts the nulls already inserted. With 18 comics the slots land at 6, 13
            // and 20, giving 21 entries in which every seventh position is an ad, matching the
            // span lookup in initData.
            if (it.list.size >= 6) {
                //添加一行广告位
                list.add(6, null)
            }
            if (it.list.size >= 12) {
                //添加一行广告位
                list.add(13, null)
            }
            if (it.list.size >= 18) {
                //添加一行广告位
                list.add(20, null)
            }
            // The page the result answers decides: page 1 (a refresh) replaces the list and any
            // later page is appended, even when a load-more was asked for before it arrived.
            if (it.pageNo == 1) {
                comicClassAdapter.setData(list)
                comicClassAdapter.notifyDataSetChanged()
            } else {
                comicClassAdapter.addData(list)
                comicClassAdapter.notifyItemRangeInserted(oldSize, list.size)
            }
        })
    }

    override fun initData() {
        super.initData()

        val allItemSpanSize: Int = 3
        binding.topView.title.text = "国漫"
        comicClassAdapter = ComicClassAdapter(this)
        binding.recyclerView.layoutManager = GridLayoutManager(
            this,
            allItemSpanSize,
            RecyclerView.VERTICAL,
            false
        ).apply {
            // Position p fills the whole row when p + 1 is a multiple of 7. So positions 6, 13,
            // 20, 27 and so on are full-width ad rows, and the six entries between them make two
            // rows of three.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when ((position + 1) % 7) {
                        0 -> allItemSpanSize
                        else -> 1
                    }
                }
            }
        }
        binding.recyclerView.adapter = comicClassAdapter
        comicClassAdapter.setOnItemClickListener(object : ComicClassAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The entry is null when an ad slot is clicked. The behavior event is still sent,
                // with an empty name, but no detail screen opens.
                val item = comicClassAdapter.list[position]
                viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_HOME_OTHER_COMIC.value,
                    "other",
                    "userClick",
                    "国漫",
                    "点击漫画书",
                    BehaviorTrigger.COMIC_HOME_OTHER_COMIC.desc,
                    item?.name ?: "",
                    "国漫",
                    ""
                )
                item?.let {
                    val intent = Intent(this@OtherComicActivity, ComicDetailsActivity::class.java)
                    val extras = arrayOf<Pair<String, Any?>>(
                        "id" to it.id,
                        "clickSource" to "国漫",
                        "source" to "国漫"
                    )
                    // Each extra is put using its runtime type; a null value matches no branch and
                    // is left out of the intent.
                    for ((key, value) in extras) {
                        when (value) {
                            is String -> intent.putExtra(key, value)
                            is Int -> intent.putExtra(key, value)
                            is Long -> intent.putExtra(key, value)
                            is Boolean -> intent.putExtra(key, value)
                            is Float -> intent.putExtra(key, value)
                            is Double -> intent.putExtra(key, value)
                            is Bundle -> intent.putExtra(key, value)
                            is Serializable -> intent.putExtra(key, value)
                        }
                    }
                    this@OtherComicActivity.startActivity(intent)
                }
            }

            // The adapter passes in the container of an ad slot. The native ad is shown into it,
            // reported through a delegate for this trigger, and the VIP flag is passed along.
            override fun addAdsView(adsView: ViewGroup) {
                AdShowManager.showNativeAd(
                    this@OtherComicActivity,
                    adsView,
                    object : NativeAdStateDelegate(adsViewModel, AdTrigger.COMIC_OTHER_COMIC_NATIVE.value) {

                    },
                    App.isComicVip()
                )
            }
        })

        viewModel.getComicComicClassPage(pageNo, pageSize, classType, serialize, sort, classId)
    }

    override fun initClick() {
        super.initClick()

        // The refresh indicator is finished right after the request is made, not when its result
        // arrives.
        binding.refreshLayout.setOnRefreshListener {
            pageNo = 1
            binding.classicsFooter.setNoMoreData(false)
            viewModel.getComicComicClassPage(pageNo, pageSize, classType, serialize, sort, classId)
            it.finishRefresh()
        }
        // pageNo is raised before the request, so the next page is fetched; the observer appends
        // any page other than 1.
        binding.refreshLayout.setOnLoadMoreListener {
            pageNo++
            viewModel.getComicComicClassPage(pageNo, pageSize, classType, serialize, sort, classId)
            it.finishLoadMore()
        }
    }

    override fun onClick(v: View) {

    }
}
