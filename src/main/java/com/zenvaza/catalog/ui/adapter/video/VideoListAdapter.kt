/*
 * Shows a VideoTotalListData as a grid with two view types. getItemViewType gives an ad type to
 * items with a null id and a video type to the rest, and onCreateViewHolder inflates the matching
 * binding. onBindViewHolder either hands the ad cell's root to the listener's addAdsView or binds
 * the video and its tap. The one listener therefore carries both the tap callback and the hook
 * that fills ad cells.
 */
package com.zenvaza.catalog.ui.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.data.model.remote.VideoData
import com.zenvaza.catalog.data.model.remote.VideoTotalListData
import com.zenvaza.catalog.databinding.ItemVideoAdBinding
import com.zenvaza.catalog.databinding.ItemVideoBinding

/** The drama grid; an item without an id is a placeholder row that gets a native ad. */
class VideoListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var dataBean: VideoTotalListData? = null
    private var onItemClickListener: OnItemClickListener? = null

    fun setData(data: VideoTotalListData) {
        dataBean = data
    }

    fun addData(data: VideoTotalListData) {
        // Appends into the held object when there is one; otherwise the incoming object itself
        // becomes the held data.
        dataBean = dataBean?.apply { list.addAll(data.list) } ?: data
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Only called with positions below getItemCount, which is above zero only after data is set.
     */
    override fun getItemViewType(position: Int): Int = if (dataBean!!.list[position].id == null) TYPE_AD else TYPE_VIDEO

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_AD) AdHolder(ItemVideoAdBinding.inflate(inflater, parent, false))
        else ViewHolder(ItemVideoBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdHolder) {
            // This runs on every bind of an ad cell, so each rebind asks the listener to fill it
            // again.
            onItemClickListener?.addAdsView(holder.binding.root)
            return
        }
        val bean = dataBean!!.list[position]
        val binding = (holder as ViewHolder).binding
        binding.name.text = bean.name
        GlideUtil.loadImage(context, bean.cover, binding.cover)
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition, bean) }
    }

    override fun getItemCount(): Int = dataBean?.list?.size ?: 0

    class ViewHolder(val binding: ItemVideoBinding) : RecyclerView.ViewHolder(binding.root)

    class AdHolder(val binding: ItemVideoAdBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, videoBean: VideoData)
        fun addAdsView(adsView: ViewGroup)
    }

    companion object {
        private const val TYPE_VIDEO = 0
        private const val TYPE_AD = 1
    }
}
