/*
 * Binds the sections of the novel home. Each section shows its badge text and name, a four-column
 * grid of its books through a NovelRecommendAdapter, a "more" button and an ad container that the
 * listener fills. Taps in the inner grid are forwarded with the section position added, so one
 * listener serves both levels.
 */
package com.zenvaza.catalog.ui.adapter.novel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.data.model.remote.NovelHomeListData
import com.zenvaza.catalog.databinding.ItemNovelSectionBinding

/** Sections of the novel home: badge, title, "more", a grid of books and an ad slot. */
class NovelAdapter(private val context: Context) : RecyclerView.Adapter<NovelAdapter.ViewHolder>() {
    private var dataBean: List<NovelHomeListData> = emptyList()
    private var onItemClickListener: OnItemClickListener? = null

    fun setData(list: List<NovelHomeListData>) {
        dataBean = list
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemNovelSectionBinding.inflate(LayoutInflater.from(context), parent, false)
        // The grid layout manager is set once per holder, while the inner adapter is replaced on
        // every bind.
        binding.recyclerView.layoutManager = GridLayoutManager(context, 4)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataBean[position]
        holder.binding.bg.text = bean.bg
        holder.binding.name.text = bean.name
        // A new inner adapter on each bind means a recycled holder shows only this section's
        // books; a null classification gives an empty grid.
        val books = NovelRecommendAdapter(context)
        books.setData(bean.classification ?: emptyList())
        books.setOnItemClickListener(object : NovelRecommendAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, sort: String, id: String) {
                // The inner sort argument is dropped. Example: the third book of the second
                // section reports sectionPosition 1 and position 2.
                onItemClickListener?.onItemClick(view, holder.adapterPosition, position, id)
            }
        })
        holder.binding.recyclerView.adapter = books
        holder.binding.more.setOnClickListener { onItemClickListener?.onClassClick(it, position) }
        // The previous ad is removed before the listener fills the container for this section's
        // position.
        holder.binding.adView.removeAllViews()
        onItemClickListener?.addAdsView(holder.binding.adView, position)
    }

    override fun getItemCount(): Int = dataBean.size

    class ViewHolder(val binding: ItemNovelSectionBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        /** [sectionPosition] is the section, [position] the book within it. */
        fun onItemClick(view: View, sectionPosition: Int, position: Int, id: String)
        fun onClassClick(view: View, position: Int)
        fun addAdsView(adsView: ViewGroup, position: Int)
    }
}
