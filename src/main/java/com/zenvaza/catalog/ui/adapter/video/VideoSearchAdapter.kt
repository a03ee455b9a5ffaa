/*
 * Binds a read-only list of VideoData to named cover cells and passes the tapped item and its
 * current position to the listener. setData only swaps the list reference, so the caller must
 * notify the adapter. Until a list is set, getItemCount reports zero and no bind happens.
 */
package com.zenvaza.catalog.ui.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.data.model.remote.VideoData
import com.zenvaza.catalog.databinding.ItemVideoBinding

/** A plain grid of dramas (search results, history, collection). */
class VideoSearchAdapter(private val context: Context) : RecyclerView.Adapter<VideoSearchAdapter.ViewHolder>() {
    var dataBean: List<VideoData>? = null
    private var onItemClickListener: OnItemClickListener? = null

    fun setData(list: List<VideoData>) {
        dataBean = list
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemVideoBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataBean!![position]
        holder.binding.name.text = bean.name
        GlideUtil.loadImage(context, bean.cover, holder.binding.cover)
        // adapterPosition is read when the tap happens, not at bind time, so it can be NO_POSITION
        // (-1) if the item was removed before the tap is handled.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition, bean) }
    }

    override fun getItemCount(): Int = dataBean?.size ?: 0

    class ViewHolder(val binding: ItemVideoBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, videoBean: VideoData?)
    }
}
