/*
 * Binds teen-mode sections, each with its title and a row of child comic views inflated straight
 * into the section's items container. A tap on the "more" button reports the section; a tap on a
 * child reports the section position, the child index and both data objects. setData only swaps
 * the list, so the caller notifies the adapter.
 */
package com.zenvaza.catalog.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.data.model.remote.TeenagerItem
import com.zenvaza.catalog.data.model.remote.TeenagerMainData
import com.zenvaza.catalog.databinding.ItemTeenagerBinding
import com.zenvaza.catalog.databinding.ItemTeenagerMainBinding

/** Teen-mode sections: a title with "更多" and a row of the section's comics. */
class TeenagerMainAdapter(private val context: Context) : RecyclerView.Adapter<TeenagerMainAdapter.ViewHolder>() {
    /**
     * Null until setData, and getItemCount reports 0 until then.
     */
    private var dataBean: List<TeenagerMainData>? = null
    private var onItemClickListener: OnItemClickListener? = null

    fun setData(list: List<TeenagerMainData>) {
        dataBean = list
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemTeenagerMainBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataBean!![position]
        holder.binding.name.text = bean.name
        holder.binding.more.setOnClickListener { onItemClickListener?.more(bean) }
        // A recycled holder still has the previous section's children, so they are removed before
        // this section's comics are inflated; a null list leaves the row empty.
        holder.binding.items.removeAllViews()
        bean.list.orEmpty().forEachIndexed { childPosition, item ->
            val child = ItemTeenagerBinding.inflate(LayoutInflater.from(context), holder.binding.items, true)
            child.name.text = item.name
            GlideUtil.loadImage(context, item.cover, child.cover)
            child.root.setOnClickListener {
                // Example: the second comic of the third section reports position 2 and
                // childPosition 1.
                onItemClickListener?.onItemClick(it, holder.adapterPosition, childPosition, bean, item)
            }
        }
    }

    override fun getItemCount(): Int = dataBean?.size ?: 0

    class ViewHolder(val binding: ItemTeenagerMainBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, childPosition: Int, dataBean: TeenagerMainData?, item: TeenagerItem?)
        fun more(dataBean: TeenagerMainData?)
    }
}
