/*
 * Lists the chapter names of one novel and reports only the tapped position, which the listener
 * maps back to a chapter through dataBean.
 */
package com.zenvaza.catalog.ui.adapter.novel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.data.model.remote.NovelDetailsData
import com.zenvaza.catalog.databinding.ItemNovelChapterBinding

/** Chapter rows of a novel, in the current order of [dataBean]'s bookChapter. */
class NovelCatalogueAdapter(private val context: Context) : RecyclerView.Adapter<NovelCatalogueAdapter.ViewHolder>() {
    /**
     * Public and settable directly as well as through setData; neither path notifies the adapter.
     */
    var dataBean: NovelDetailsData? = null
    var mOnItemClickListener: OnItemClickListener? = null

    fun setData(data: NovelDetailsData) {
        dataBean = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemNovelChapterBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null chapter entry or a null name leaves the row text empty.
        holder.binding.root.text = dataBean?.bookChapter?.get(position)?.name
        // adapterPosition is read at tap time, so it indexes bookChapter as it is ordered when
        // tapped.
        holder.itemView.setOnClickListener { mOnItemClickListener?.onItemClick(it, holder.adapterPosition) }
    }

    /**
     * Zero rows while there is no data or no chapter list.
     */
    override fun getItemCount(): Int = dataBean?.bookChapter?.size ?: 0

    class ViewHolder(val binding: ItemNovelChapterBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
