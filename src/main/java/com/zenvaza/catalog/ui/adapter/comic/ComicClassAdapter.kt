/*
 * Shows a grid of comics in which null entries become ad cells. getItemViewType maps each entry to
 * a comic or ad type, onCreateViewHolder picks the matching layout, and onBindViewHolder fills a
 * comic cell or asks the listener to put an ad into the ad cell's root. setData and addData change
 * the list in place and neither notifies, so the caller refreshes after each.
 */
package com.zenvaza.catalog.ui.adapter.comic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.data.model.remote.ComicData
import com.zenvaza.catalog.databinding.ItemVideoAdBinding
import com.zenvaza.catalog.databinding.ItemComicBinding

/** Comic cells of a grid; a null item is an ad row, filled through [OnItemClickListener.addAdsView]. */
class ComicClassAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Readable from outside, so a position reported by onItemClick can be looked up here; the
     * entry there is null for ad cells.
     */
    val list: MutableList<ComicData?> = mutableListOf()
    private var onItemClickListener: OnItemClickListener? = null

    fun setData(list: MutableList<ComicData?>) {
        // Cleared and refilled rather than reassigned, so the same list instance is kept.
        this.list.clear()
        this.list.addAll(list)
    }

    fun addData(list: MutableList<ComicData?>) {
        this.list.addAll(list)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun getItemViewType(position: Int): Int = if (list[position] == null) TYPE_AD else TYPE_COMIC

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_AD) AdHolder(ItemVideoAdBinding.inflate(inflater, parent, false))
        else ComicHolder(ItemComicBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ComicHolder) {
            val bean = list[position]!!
            holder.binding.name.text = bean.name
            GlideUtil.loadImage(context, bean.cover, holder.binding.cover)
        } else if (holder is AdHolder) {
            // The recycled ad cell's old ad view is removed before the listener adds a new one.
            holder.binding.root.removeAllViews()
            onItemClickListener?.addAdsView(holder.binding.root)
        }
        // Ad cells get this listener too and report their position like comic cells.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = list.size

    class ComicHolder(val binding: ItemComicBinding) : RecyclerView.ViewHolder(binding.root)
    class AdHolder(val binding: ItemVideoAdBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun addAdsView(adsView: ViewGroup)
    }

    private companion object {
        const val TYPE_COMIC = 0
        const val TYPE_AD = 1
    }
}
