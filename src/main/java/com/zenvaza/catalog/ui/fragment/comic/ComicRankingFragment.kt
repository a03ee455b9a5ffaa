/*
 * Shows one ranking tab as a list but fetches nothing itself. select asks ComicRankingActivity to
 * load page 1 for this tab's type, and the activity hands the result back through setData. setData
 * can arrive before or after the view exists, so it keeps the rows and sort title in fields and
 * draws them only once the adapter is set. initData then draws the kept rows or asks for them.
 */
package com.zenvaza.catalog.ui.fragment.comic

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.data.model.remote.ComicData
import com.zenvaza.catalog.data.model.remote.ComicTotalListData
import com.zenvaza.catalog.databinding.FragmentComicRankingBinding
import com.zenvaza.catalog.ui.activity.comic.ComicDetailsActivity
import com.zenvaza.catalog.ui.activity.comic.ComicRankingActivity
import com.zenvaza.catalog.ui.adapter.comic.SearchAdapter

/** One ranking tab; its data is asked for and handed in by [ComicRankingActivity]. */
class ComicRankingFragment : BaseFragment<FragmentComicRankingBinding, BaseViewModel>() {
    /**
     * Throws if the argument is missing or names no ComicRankingType.
     */
    private val rankingType by lazy { ComicRankingType.valueOf(requireArguments().getString(RANKING_TYPE)!!) }
    private var rows: List<ComicData> = emptyList()
    private var sortTitle = ""
    /**
     * Null until initData runs; setData checks it to know whether the view is ready.
     */
    private var adapter: SearchAdapter? = null

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentComicRankingBinding =
        FragmentComicRankingBinding.inflate(inflater, container, false)

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initData() {
        super.initData()
        adapter = SearchAdapter(mContext).apply {
            setOnItemClickListener(object : SearchAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, bean: ComicData) {
                    startActivity(Intent(mContext, ComicDetailsActivity::class.java)
                        .putExtra("id", bean.id).putExtra("clickSource", "排行榜").putExtra("source", "排行榜"))
                }
            })
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        binding.recyclerView.adapter = adapter
        // Rows kept from an earlier setData are reused. An empty list, including an empty result,
        // triggers a new request.
        if (rows.isEmpty()) select() else show()
    }

    /** Asks the activity for the first page of this tab in its current sort. */
    fun select() {
        (activity as? ComicRankingActivity)?.getComicMangaRanking(1, PAGE_SIZE, rankingType.value)
    }

    fun setData(data: ComicTotalListData, sort: String, imgBg: ImageView) {
        rows = data.list
        // Maps the sort key to its title, e.g. yue gives 月榜; any other key shows 总榜.
        sortTitle = when (sort) { "ri" -> "日榜"; "yue" -> "月榜"; else -> "总榜" }
        // The first row's cover goes on the activity's image; with no rows, a null source is
        // passed.
        GlideUtil.loadImage(imgBg.context, rows.firstOrNull()?.cover, imgBg)
        // Before the view exists, the data only waits in the fields.
        if (adapter != null) show()
    }

    private fun show() {
        binding.sortTitle.text = sortTitle
        adapter?.setData(rows)
        adapter?.notifyDataSetChanged()
    }

    companion object {
        private const val RANKING_TYPE = "rankingType"
        private const val PAGE_SIZE = 20

        fun newInstance(type: ComicRankingType) = ComicRankingFragment().apply {
            arguments = Bundle().apply { putString(RANKING_TYPE, type.name) }
        }
    }
}
