/*
 * Lists the novel classes as tabs and the selected class's novels in a list. bookClasses fills the
 * tabs. Adding the first tab selects it, and selecting a tab calls bookSearch with an empty
 * keyword and that tab's text. Each search result replaces the whole list, and a tap opens
 * NovelDetailsActivity with the novel's id.
 */
package com.zenvaza.catalog.ui.activity.novel

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.NovelData
import com.zenvaza.catalog.databinding.ActivityNovelClassBinding
import com.zenvaza.catalog.ui.adapter.novel.NovelshelfAdapter
import com.zenvaza.catalog.viewmodel.novel.NovelSearchViewModel

/** One tab per novel class; the selected tab lists that class's novels. */
class NovelClassActivity : BaseActivity<ActivityNovelClassBinding, NovelSearchViewModel>() {
    private val TAG = "NovelClassActivity"
    /**
     * Lazy, so the adapter is created on first use, while initData attaches it.
     */
    private val novelshelfAdapter by lazy { NovelshelfAdapter(this) }

    override fun getViewBinding(): ActivityNovelClassBinding {
        return ActivityNovelClassBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<NovelSearchViewModel> {
        return NovelSearchViewModel::class.java
    }

    override fun initObserver() {
        super.initObserver()
        // Adding the first tab selects it, which loads its novels.
        viewModel.classesResult.observe(this) { names ->
            names.forEach { binding.tabLayout.addTab(binding.tabLayout.newTab().setText(it)) }
        }
        viewModel.searchResult.observe(this) { list ->
            LogUtil.d(TAG, "searchResult: $list")
            // The whole list is replaced and redrawn on every result.
            novelshelfAdapter.setData(list.toMutableList())
            novelshelfAdapter.notifyDataSetChanged()
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        super.initData()
        binding.topBar.title.text = "分类"
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = novelshelfAdapter
        novelshelfAdapter.setOnItemClickListener(object : NovelshelfAdapter.OnItemClickListener {
            // Only the novel's id goes to the details page.
            override fun onItemClick(view: View?, position: Int, bean: NovelData) {
                startActivity(Intent(this@NovelClassActivity, NovelDetailsActivity::class.java).putExtra("id", bean.id))
            }
        })
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // An empty keyword with the tab text as the class lists all novels of that class.
                viewModel.bookSearch("", tab.text.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // Reselecting a tab does not reload its novels.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Starts the chain: classes arrive, tabs are added, the first tab is selected and its
        // novels are loaded.
        viewModel.bookClasses()
    }
}
