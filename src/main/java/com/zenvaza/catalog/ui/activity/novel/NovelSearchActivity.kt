/*
 * Searches novels by keyword and lists the hits; tapping one opens NovelDetailsActivity with the
 * hit's id under the "id" extra that activity reads. The search button sends the trimmed keyword
 * to the view model, and each search result replaces the adapter's rows.
 */
package com.zenvaza.catalog.ui.activity.novel

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.NovelData
import com.zenvaza.catalog.databinding.ActivityNovelSearchBinding
import com.zenvaza.catalog.ui.adapter.novel.NovelshelfAdapter
import com.zenvaza.catalog.viewmodel.novel.NovelSearchViewModel

/** Searches novels by a keyword in the name or class. */
class NovelSearchActivity : BaseActivity<ActivityNovelSearchBinding, NovelSearchViewModel>() {
    private val TAG = "NovelSearchActivity"
    private val novelshelfAdapter by lazy { NovelshelfAdapter(this) }

    override fun getViewBinding(): ActivityNovelSearchBinding {
        return ActivityNovelSearchBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<NovelSearchViewModel> {
        return NovelSearchViewModel::class.java
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.searchResult.observe(this) { list ->
            LogUtil.d(TAG, "searchResult: $list")
            // toMutableList hands the adapter a new mutable copy of the result.
            novelshelfAdapter.setData(list.toMutableList())
            novelshelfAdapter.notifyDataSetChanged()
            // An empty result still clears the old rows before the toast is shown.
            if (list.isEmpty()) ToastUtil.showMessage("没有找到相关小说")
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        super.initData()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is attached here with no rows and is filled later by each searchResult.
        binding.recyclerView.adapter = novelshelfAdapter
        novelshelfAdapter.setOnItemClickListener(object : NovelshelfAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: NovelData) {
                startActivity(Intent(this@NovelSearchActivity, NovelDetailsActivity::class.java).putExtra("id", bean.id))
            }
        })
    }

    override fun initClick() {
        super.initClick()
        binding.search.setOnClickListener {
            // Trimming makes a keyword of only spaces count as empty, so no request is sent for
            // it.
            val keyword = binding.searchEdit.text.toString().trim()
            if (keyword.isEmpty()) ToastUtil.showMessage("请输入关键词") else viewModel.bookSearch(keyword, "")
        }
    }
}
