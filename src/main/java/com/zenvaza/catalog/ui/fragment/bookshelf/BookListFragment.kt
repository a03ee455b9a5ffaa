/*
 * Lists one bookshelf kind, chosen by the type argument, in a three-column grid loaded twelve at a
 * time. load records the page in pageNo and calls the collect or history request. The result
 * observer reads pageNo to replace or append, so each result must follow its own load.
 * Pull-to-refresh, onResume and a successful delete all reload page 1. edit flips the adapter's
 * select mode, and the delete button sends the selected ids with the matching shelf name.
 */
package com.zenvaza.catalog.ui.fragment.bookshelf

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.ComicBookshelfItem
import com.zenvaza.catalog.databinding.FragmentBookListBinding
import com.zenvaza.catalog.ui.activity.comic.ComicDetailsActivity
import com.zenvaza.catalog.ui.adapter.mine.BookshelfAdapter
import com.zenvaza.catalog.viewmodel.mine.ComicBookshelfViewModel

/** One bookshelf tab: the user's favourite comics or watch history, with an edit mode to delete. */
class BookListFragment : BaseFragment<FragmentBookListBinding, ComicBookshelfViewModel>() {

    /**
     * A missing argument, or one of another type, falls back to the favourites shelf.
     */
    private val type by lazy { arguments?.getSerializable("type") as? BookType ?: BookType.Collect }
    private val adapter by lazy { BookshelfAdapter(mContext) }
    /**
     * Last requested page; the result observer reads it to choose between replacing and appending.
     */
    private var pageNo = 1
    private val pageSize = 12
    private var editing = false

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentBookListBinding {
        return FragmentBookListBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<ComicBookshelfViewModel> {
        return ComicBookshelfViewModel::class.java
    }

    override fun initObserver() {
        viewModel.comicBookshelfResult.observe(viewLifecycleOwner) {
            if (pageNo == 1) adapter.setData(it) else adapter.addData(it)
            adapter.notifyDataSetChanged()
            val empty = adapter.itemCount == 0
            // Resource 0 clears the image, so the empty picture shows only while the adapter has
            // no items.
            binding.bgImg.setImageResource(if (empty) R.drawable.ic_empty else 0)
        }
        viewModel.deleteResult.observe(viewLifecycleOwner) {
            // After a successful delete, reloads from page 1, so the removed comics drop out and
            // paging starts over.
            if (it) load(1)
        }
        viewModel.errorState.observe(viewLifecycleOwner) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        binding.recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : BookshelfAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, bean: ComicBookshelfItem?) {
                // A null item opens details with id "0"; source tells favourites from history.
                startActivity(Intent(mContext, ComicDetailsActivity::class.java)
                    .putExtra("id", bean?.id ?: "0")
                    .putExtra("clickSource", "书架")
                    .putExtra("source", if (type == BookType.Collect) "收藏" else "历史"))
            }
        })
        binding.refreshLayout.setOnRefreshListener {
            load(1)
            // The spinner stops as soon as the request is issued, not when the data arrives.
            it.finishRefresh()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // Asks for the page after pageNo, e.g. 3 after two pages. pageNo moves at once, before
            // the result.
            load(pageNo + 1)
            it.finishLoadMore()
        }
        binding.delete.setOnClickListener {
            // Only selected items that have an id are sent; an empty selection only shows a hint.
            val ids = adapter.getDataBean()?.list.orEmpty().filter { it.select }.mapNotNull { it.id }
            if (ids.isEmpty()) {
                ToastUtil.showMessage("请选择要删除的漫画")
            } else {
                viewModel.deleteComicShelf(if (type == BookType.Collect) "collect" else "history", ids)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads page 1 each time the fragment resumes, so changes made in other screens show up.
        load(1)
    }

    private fun load(page: Int) {
        pageNo = page
        if (type == BookType.Collect) {
            viewModel.getComicCollectList(pageNo, pageSize)
        } else {
            viewModel.getComicFindComicShelf(pageNo, pageSize)
        }
    }

    /** Switches the edit mode: tapping then marks comics, and the delete bar removes the marked ones. */
    fun edit() {
        // Ignored before the view exists or after it is gone, since binding is needed.
        if (view == null) return
        editing = !editing
        binding.delete.visibility = if (editing) View.VISIBLE else View.GONE
        adapter.setSelect(editing)
        adapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(type: BookType): BookListFragment {
            // The type is stored as a Serializable and read back by the type field.
            return BookListFragment().apply { arguments = Bundle().apply { putSerializable("type", type) } }
        }
    }
}
