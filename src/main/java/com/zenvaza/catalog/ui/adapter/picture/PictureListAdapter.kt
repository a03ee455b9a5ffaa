/*
 * Shows the items of a VideoPictureListData as named cover cells and reports each tap with the
 * tapped VideoPictureItem. The adapter holds the whole data object, not just its list. setData
 * replaces it, addData appends a new page's items into the held list, and getDataBean hands the
 * held object back for callers to read. None of these calls notifies the view.
 */
package com.zenvaza.catalog.ui.adapter.picture

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.data.model.remote.VideoPictureItem
import com.zenvaza.catalog.data.model.remote.VideoPictureListData
import com.zenvaza.catalog.databinding.ItemPictureBinding

class PictureListAdapter(private val context: Context) : RecyclerView.Adapter<PictureListAdapter.ViewHolder>() {
    private var dataBean: VideoPictureListData? = null
    private var onItemClickListener: OnItemClickListener? = null

    fun getDataBean(): VideoPictureListData? = dataBean

    fun setData(data: VideoPictureListData) {
        dataBean = data
    }

    fun addData(data: VideoPictureListData) {
        val list = dataBean?.list
        // If nothing is held yet, or the held object has no list, the incoming object is taken
        // whole. Otherwise its items are appended, and a null incoming list adds nothing.
        if (list == null) dataBean = data else list.addAll(data.list.orEmpty())
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemPictureBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataBean!!.list!![position]
        holder.binding.name.text = bean.name
        GlideUtil.loadImage(context, bean.cover, holder.binding.cover)
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition, bean) }
    }

    override fun getItemCount(): Int = dataBean?.list?.size ?: 0

    class ViewHolder(val binding: ItemPictureBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, bean: VideoPictureItem)
    }
}
