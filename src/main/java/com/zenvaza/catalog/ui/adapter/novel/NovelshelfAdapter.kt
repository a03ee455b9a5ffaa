/*
 * Binds a mutable list of NovelData into rows showing name, class name, content text and a cover,
 * and reports each tap with the tapped book. setData keeps the caller's list object, so addData
 * appends into that same object. Neither method notifies, so the caller must call
 * notifyDataSetChanged or a range notify afterwards.
 */
package com.zenvaza.catalog.ui.adapter.novel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.data.model.remote.NovelData
import com.zenvaza.catalog.databinding.ItemNovelShelfBinding

/** Book rows: the bookshelf, and the search and class results. */
class NovelshelfAdapter(private val context: Context) : RecyclerView.Adapter<NovelshelfAdapter.ViewHolder>() {
    var dataBean: MutableList<NovelData>? = null
    private var onItemClickListener: OnItemClickListener? = null

    fun setData(list: MutableList<NovelData>) {
        dataBean = list
    }

    fun addData(list: List<NovelData>) {
        // Because of the safe call, this does nothing until setData has supplied a list.
        dataBean?.addAll(list)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemNovelShelfBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataBean!![position]
        holder.binding.name.text = bean.name
        holder.binding.className.text = bean.className
        holder.binding.content.text = bean.content
        GlideUtil.loadImage(context, bean.picH, holder.binding.cover)
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition, bean) }
    }

    /**
     * Stays zero until setData runs, so the non-null assertion in onBindViewHolder is only reached
     * once a list exists.
     */
    override fun getItemCount(): Int = dataBean?.size ?: 0

    class ViewHolder(val binding: ItemNovelShelfBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, bean: NovelData)
    }
}
