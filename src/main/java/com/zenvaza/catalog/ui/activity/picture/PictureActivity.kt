/*
 * Shows a searchable two-column staggered grid of picture items, fetched page by page through the
 * view model's youliaoCoimgHome call. initData builds the grid and wires pull-to-refresh,
 * load-more and the search button; each of these sets pageNo and then sends a request. It also
 * sends the first request with an empty keyword. initObserver handles the view model's results.
 * Page 1 replaces the adapter data and later pages are appended, so pageNo is the state that links
 * the request senders and the result handler.
 */
package com.zenvaza.catalog.ui.activity.picture

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.base.LoadingState
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.VideoPictureItem
import com.zenvaza.catalog.data.model.remote.VideoPictureListData
import com.zenvaza.catalog.databinding.ActivityPictureBinding
import com.zenvaza.catalog.ui.adapter.picture.PictureListAdapter
import com.zenvaza.catalog.viewmodel.picture.PictureViewModel
import java.io.Serializable

class PictureActivity :
    BaseActivity<ActivityPictureBinding, PictureViewModel>(),
    View.OnClickListener {

    // 图片列表适配器
    private var pictureListAdapter: PictureListAdapter? = null
    // 日志标签
    private val TAG = "PictureActivity"
    // 分页相关变量
    private var pageNo = 1
    /**
     * Page size stays at 20 and is sent with every request.
     */
    private var pageSize = 20

    override fun getViewBinding(): ActivityPictureBinding {
        return ActivityPictureBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<PictureViewModel> {
        return PictureViewModel::class.java
    }

    override fun initObserver() {
        viewModel.videoPictureListResult.observe(this, Observer<VideoPictureListData> {
            LogUtil.d(TAG, "videoPictureListResult: $it")
            // pageNo is read when the result arrives, so it must already hold the page that was
            // requested.
            if (pageNo == 1) {
                pictureListAdapter?.setData(it)
                pictureListAdapter?.notifyDataSetChanged()
            } else {
                pictureListAdapter?.addData(it)
                // The page just added is reported as inserted at the end, whatever its size.
                val added = it.list?.size ?: 0
                // The adapter list already contains the new page at this point. For example, 60
                // items after adding 20 gives a start position of 40. A null list starts at 0.
                val startPosition: Int = if (pictureListAdapter?.getDataBean()?.list != null) {
                    pictureListAdapter?.getDataBean()?.list!!.size - added
                } else {
                    0
                }
                pictureListAdapter?.notifyItemRangeInserted(startPosition, added)
            }
        })

        viewModel.errorState.observe(this, Observer<String> {
            LogUtil.d(TAG, "errorState: $it")
            // Only the list is requested here: a failed later page is asked for again next time.
            if (pageNo > 1) pageNo -= 1
            ToastUtil.showMessage(it)
        })

        // Every LoadingState branch is empty, so loading changes nothing on screen.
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
        pictureListAdapter = PictureListAdapter(this@PictureActivity)
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
        binding.recyclerView.adapter = pictureListAdapter

        binding.back.setOnClickListener { finish() }
        // Clearing the footer's no-more-data flag lets load-more fire again after a refresh. trim
        // with it <= ' ' strips leading and trailing spaces and control characters. finishRefresh
        // is called right away and does not wait for the result.
        binding.refreshLayout.setOnRefreshListener {
            binding.classicsFooter.setNoMoreData(false)
            pageNo = 1
            viewModel.youliaoCoimgHome(pageNo, pageSize, binding.search.text.toString().trim { it <= ' ' })
            it.finishRefresh()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // pageNo is advanced before the request. The errorState observer steps it back if the
            // request fails.
            pageNo += 1
            viewModel.youliaoCoimgHome(pageNo, pageSize, binding.search.text.toString().trim { it <= ' ' })
            it.finishLoadMore()
        }
        binding.classicsHeader.setEnableLastTime(false)

        pictureListAdapter!!.setOnItemClickListener(object : PictureListAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: VideoPictureItem) {
                // 跳转至详情页
                val context: Context = this@PictureActivity
                // Each value is put into the intent according to its runtime type. A null value
                // matches no branch, so its extra is simply not added.
                val pairs = arrayOf<Pair<String, Any?>>(
                    "mid" to bean.id,
                    "name" to bean.name
                )
                val intent = Intent(context, PictureDetailsActivity::class.java)
                for ((key, value) in pairs) {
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
                context.startActivity(intent)
            }
        })

        binding.searchBt.setOnClickListener {
            binding.classicsFooter.setNoMoreData(false)
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the search button's window token to close the soft keyboard before searching.
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
            pageNo = 1
            viewModel.youliaoCoimgHome(pageNo, pageSize, binding.search.text.toString().trim { it <= ' ' })
        }

        // The first load always uses page 1 and an empty keyword, whatever is typed in the search
        // box.
        viewModel.youliaoCoimgHome(pageNo, pageSize, "")
    }

    override fun onClick(v: View) {
    }
}
