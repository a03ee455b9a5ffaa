/*
 * Lists VIPCenterListData packages with title and price, and keeps one selected position that sets
 * each cell's selected state. setData picks the starting selection. A tap moves the selection,
 * redraws all cells and then tells the listener.
 */
package com.zenvaza.catalog.ui.adapter.vip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.data.model.remote.VIPCenterListData
import com.zenvaza.catalog.databinding.ItemVipPackageBinding

/** Packages on sale; the chosen one is highlighted (at first the one marked selected, else the first). */
class BottomVipAdapter(private val context: Context) : RecyclerView.Adapter<BottomVipAdapter.ViewHolder>() {
    private var dataBean: List<VIPCenterListData>? = null
    private var selectedPosition = 0
    private var onItemClickListener: OnItemClickListener? = null

    fun setData(list: MutableList<VIPCenterListData>) {
        dataBean = list
        // indexOfFirst returns -1 when no item is marked, and coerceAtLeast turns that into 0. For
        // an empty list the value is also 0, but there is no cell to show it.
        selectedPosition = list.indexOfFirst { it.selected }.coerceAtLeast(0)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemVipPackageBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataBean!![position]
        holder.binding.title.text = bean.title
        // A null price leaves only the currency sign.
        holder.binding.price.text = "￥${bean.price ?: ""}"
        holder.binding.root.isSelected = position == selectedPosition
        holder.binding.root.setOnClickListener {
            selectedPosition = holder.adapterPosition
            // Redraws every row so the cell that was selected before loses its highlight.
            notifyDataSetChanged()
            onItemClickListener?.onItemClick(it, selectedPosition, bean)
        }
    }

    override fun getItemCount(): Int = dataBean?.size ?: 0

    class ViewHolder(val binding: ItemVipPackageBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(holder: View?, position: Int, data: VIPCenterListData?)
    }
}
