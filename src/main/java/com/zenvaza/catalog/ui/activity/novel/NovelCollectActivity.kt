/*
 * Shows the user's favorite novels page by page in a three-column grid, with a two-column grid of
 * recommended novels beneath it, and lets the user select favorites and delete them. initData sets
 * up both adapters, the click handlers and pull-to-refresh with load-more, then requests the first
 * favorites page, the recommendations and a native ad. Results come back through CollectViewModel
 * LiveData, which initObserver handles. Selection is kept as the select flag on each NovelData in
 * the collect adapter's dataBean list, and the select-all, delete dialog and delete-result
 * handlers all read that flag.
 */
package com.zenvaza.catalog.ui.activity.novel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.base.LoadingState
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.NovelData
import com.zenvaza.catalog.databinding.ActivityCollectBinding
import com.zenvaza.catalog.dialog.TipDialog
import com.zenvaza.catalog.ui.adapter.novel.NovelCollectAdapter
import com.zenvaza.catalog.ui.adapter.novel.NovelLikeAdapter
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.novel.CollectViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.io.Serializable

class NovelCollectActivity : BaseActivity<ActivityCollectBinding, CollectViewModel>() {

    companion object {
        private const val TAG = "NovelCollectActivity"
    }

    /**
     * Starts at 1, is reset to 1 by refresh and is raised by load-more before each request; the
     * favorites observer reads it to decide between replacing and appending.
     */
    private var pageNo = 1
    val pageSize = 10
    /**
     * Tracks edit mode; the edit button flips it and passes it to the adapter with setSelect.
     */
    private var isSelect = false
    var collectAdapter: NovelCollectAdapter? = null
    var novelLikeAdapter: NovelLikeAdapter? = null
    /**
     * A value of -1 makes a successful delete remove every selected row; any other value is taken
     * as the index of the single row to remove.
     */
    var position: Int = -1

    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding(): ActivityCollectBinding {
        return ActivityCollectBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<CollectViewModel> {
        return CollectViewModel::class.java
    }

    override fun initObserver() {
        viewModel.bookFavoriteListResult.observe(this) { data ->
            LogUtil.d(TAG, "bookFavoriteListResult: $data")
            // pageNo is read when the result arrives, so page 1 replaces the list and any later
            // page is appended to what is already shown.
            if (pageNo == 1){
                collectAdapter?.setData(data.list)
                collectAdapter?.notifyDataSetChanged()
            }else{
                collectAdapter?.addData(data.list)
                collectAdapter?.notifyDataSetChanged()
            }
            setBg()
        }
        viewModel.bookLovelyResult.observe(this) { data ->
            LogUtil.d(TAG, "bookLovelyResult: $data")
            novelLikeAdapter?.setData(data)
            novelLikeAdapter?.notifyDataSetChanged()
        }
        viewModel.bookDeleteFavoriteResult.observe(this) { data ->
            LogUtil.d(TAG, "bookDeleteFavoriteResult: $data")
            // The delete result is compared with the string "true"; any other value leaves the
            // list unchanged.
            if (data == "true"){
                if (position == -1){
                    // Removing the item at i shifts the later items down one place, so i is
                    // stepped back to check the same index again. For example, [A selected, B
                    // selected, C]: A is removed and i stays 0, B is removed and i stays 0, C is
                    // kept and i becomes 1, and the loop ends.
                    var i = 0
                    while (i < collectAdapter!!.dataBean!!.size){
                        val book = collectAdapter?.dataBean?.get(i)
                        if (book!!.select){
                            collectAdapter?.dataBean?.remove(book)
                            i--
                        }
                        i++
                    }
                    collectAdapter!!.notifyDataSetChanged()
                }else{
                    // Removes one row with notifyItemRemoved so only that row animates, rather
                    // than rebinding the whole list.
                    collectAdapter?.dataBean?.removeAt(position)
                    collectAdapter?.notifyItemRemoved(position)
                }
                setBg()
            }
        }
        viewModel.errorState.observe(this) { data ->
            LogUtil.d(TAG, "errorState: $data")
            ToastUtil.showMessage(data)
        }
        viewModel.loadingState.observe(this) { state ->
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
        binding.title.text = "我的收藏"
        // 设置适配器
        collectAdapter = NovelCollectAdapter(this)
        // Favorites use three columns and recommendations below use two.
        val layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = collectAdapter

        novelLikeAdapter = NovelLikeAdapter(this)
        val likeLayoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        binding.likeRecyclerView.layoutManager = likeLayoutManager
        binding.likeRecyclerView.adapter = novelLikeAdapter

        binding.edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Leaving edit mode hides the select-all and delete menu. The adapter is told the
                // new mode and then fully rebound so every row redraws its selection state.
                if (isSelect) {
                    isSelect = false
                    binding.menu.visibility = View.GONE
                    binding.edit.text = "编辑"
                } else {
                    isSelect = true
                    binding.menu.visibility = View.VISIBLE
                    binding.edit.text = "完成"
                }
                collectAdapter?.setSelect(isSelect)
                collectAdapter?.notifyDataSetChanged()
            }
        })

        binding.all.setOnClickListener(object : View.OnClickListener {
            // isAll belongs to this listener object, so it keeps its value from one click to the
            // next.
            var isAll = false
            override fun onClick(view: View?) {
                var count = 0
                for (i in 0 until collectAdapter!!.dataBean!!.size) {
                    val data = collectAdapter?.dataBean?.get(i)
                    if (data!!.select) {
                        count++
                    }
                }
                // With no items selected this click selects all, and with every item selected it
                // clears all. With only some selected, isAll keeps the value from the last click.
                // For example, with 3 items where the last click selected all and the user then
                // unticked one, count is 2, isAll stays true and this click clears all.
                if (count == 0) {
                    isAll = false
                } else {
                    if (count == collectAdapter?.dataBean?.size) {
                        isAll = true
                    }
                }
                if (isAll) {
                    isAll = false
                    for (i in 0 until collectAdapter!!.dataBean!!.size) {
                        val data = collectAdapter?.dataBean?.get(i)
                        data!!.select = false
                    }
                } else {
                    isAll = true
                    for (i in 0 until collectAdapter!!.dataBean!!.size) {
                        val data = collectAdapter?.dataBean?.get(i)
                        data!!.select = true
                    }
                }
                collectAdapter?.notifyDataSetChanged()
            }
        })

        binding.delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showDialog()
            }
        })

        binding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Each refresh restarts paging at page 1. The refresh and load-more indicators are
                // closed as soon as the request is issued, not when its data arrives.
                pageNo = 1
                viewModel.bookFavoriteList(pageNo, pageSize)
                refreshlayout.finishRefresh()
            }
        })
        binding.refreshLayout.setOnLoadMoreListener {
            pageNo++
            viewModel.bookFavoriteList(pageNo, pageSize)
            it.finishLoadMore()
        }

        collectAdapter!!.setOnItemClickListener(object : NovelCollectAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: NovelData) {
                openNovelDetails(bean.id)
            }
        })

        novelLikeAdapter!!.setOnItemClickListener(object : NovelLikeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: NovelData) {
                openNovelDetails(bean.id)
            }
        })

        // Hides the last-updated time in the pull-down header.
        binding.classicsHeader.setEnableLastTime(false)

        // First load: page 1 of favorites and the recommendation list.
        viewModel.bookFavoriteList(pageNo, pageSize)
        viewModel.bookLovely()

        // 展示原生广告
        AdShowManager.showNativeAd(
            this,
            binding.nativeAdView,
            object : NativeAdStateDelegate(adsViewModel, AdTrigger.NOVEL_COLLECT_NATIVE.value) {},
            App.isNovelVip()
        )
    }

    // 按 id 的实际类型放入 extra，然后打开详情页
    private fun openNovelDetails(id: Any?) {
        val context: Context = this
        val intent = Intent(context, NovelDetailsActivity::class.java)
        // A null id, or an id of a type not listed, matches no branch, so the details screen
        // starts with no "id" extra.
        when (id) {
            is String -> intent.putExtra("id", id)
            is Int -> intent.putExtra("id", id)
            is Long -> intent.putExtra("id", id)
            is Boolean -> intent.putExtra("id", id)
            is Float -> intent.putExtra("id", id)
            is Double -> intent.putExtra("id", id)
            is Bundle -> intent.putExtra("id", id)
            is Serializable -> intent.putExtra("id", id)
        }
        context.startActivity(intent)
    }

    /**
     * A null dataBean leaves the background as it is; resource 0 clears the empty-state image once
     * there are items.
     */
    private fun setBg() {
        if (collectAdapter?.dataBean != null) {
            if (collectAdapter?.dataBean!!.size > 0) {
                binding.bgImg.setImageResource(0)
            } else {
                binding.bgImg.setImageResource(R.drawable.ic_empty)
            }
        }
    }

    private fun showDialog() {
        val dialog = TipDialog(this, "警告", "是否删除收藏")
        dialog.setTipListener(object : TipDialog.TipListener {
            override fun sure() {
                // Collects the ids of the selected rows in list order; ArrayList.toString sends
                // them as one bracketed, comma-separated string such as "[12, 34]", or "[]" if
                // nothing is selected.
                val lists: MutableList<String> = ArrayList()
                for (i in 0 until collectAdapter!!.dataBean!!.size) {
                    val data = collectAdapter?.dataBean?.get(i)
                    if (data!!.select) {
                        lists.add(data.id)
                    }
                }
                // Setting -1 makes the delete-result observer remove all selected rows instead of
                // a single index.
                position = -1
                viewModel.bookDeleteFavorite(lists.toString())
            }

            override fun close() {}
        })
        dialog.show()

    }
}
