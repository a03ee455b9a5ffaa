/*
 * Binds comic rows with name, author, intro and cover, and reports a tapped row with its comic.
 * The list can be read from outside but is replaced only through setData, which does not notify,
 * so the caller refreshes the adapter after it.
 */
package com.zenvaza.catalog.ui.adapter.comic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.data.model.remote.ComicData
import com.zenvaza.catalog.databinding.ItemComicSearchBinding

/** Comic rows of the search results and of the ranking lists. */
class SearchAdapter(private val context: Context) : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {
    /**
     * Starts empty, so no rows show before the first setData.
     */
    var list: List<ComicData> = emptyList()
        private set
    private var onItemClickListener: OnItemClickListener? = null

    fun setData(list: List<ComicData>) {
        // Keeps the caller's list reference, so later changes to that list appear after a notify.
        this.list = list
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemComicSearchBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.binding.name.text = bean.name
        holder.binding.author.text = bean.author
        holder.binding.intro.text = bean.intro
        GlideUtil.loadImage(context, bean.cover, holder.binding.cover)
        // The position is read at tap time, while the comic passed is the one bound to this row.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition, bean) }
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(val binding: ItemComicSearchBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, bean: ComicData)
    }
}
