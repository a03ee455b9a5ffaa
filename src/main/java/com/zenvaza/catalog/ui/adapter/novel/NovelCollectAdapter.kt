/*
 * Binds favourite novels with cover and name and adds a select mode. Outside that mode a tap
 * reaches the listener with the book; inside it the tap flips the book's select flag and rebinds
 * the row so its checkbox follows. The list is public and mutable, so the caller can read the
 * marked books from it; setData, addData and setSelect do not notify.
 */
package com.zenvaza.catalog.ui.adapter.novel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.data.model.remote.NovelData
import com.zenvaza.catalog.databinding.ItemNovelBookBinding

/** Favourite cells. In select mode a tap marks or unmarks the book instead of opening it. */
class NovelCollectAdapter(private val context: Context) : RecyclerView.Adapter<NovelCollectAdapter.ViewHolder>() {
    var dataBean: MutableList<NovelData>? = null
    private var select = false
    private var onItemClickListener: OnItemClickListener? = null

    fun setData(list: MutableList<NovelData>) {
        dataBean = list
    }

    fun addData(list: List<NovelData>) {
        // Appends a page to the current list; before setData it does nothing.
        dataBean?.addAll(list)
    }

    fun setSelect(select: Boolean) {
        this.select = select
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemNovelBookBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only reached with a non-null list, since getItemCount returns 0 otherwise.
        val bean = dataBean!![position]
        holder.binding.name.text = bean.name
        GlideUtil.loadImage(context, bean.picH, holder.binding.cover)
        holder.binding.select.visibility = if (select) View.VISIBLE else View.GONE
        // The checkbox state comes from the book itself, so marks survive rebinding and recycling.
        holder.binding.select.isChecked = bean.select
        holder.itemView.setOnClickListener {
            if (select) {
                bean.select = !bean.select
                notifyItemChanged(holder.adapterPosition)
            } else {
                onItemClickListener?.onItemClick(it, holder.adapterPosition, bean)
            }
        }
    }

    override fun getItemCount(): Int = dataBean?.size ?: 0

    class ViewHolder(val binding: ItemNovelBookBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, bean: NovelData)
    }
}
