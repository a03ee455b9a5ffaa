/*
 * Shows one title per VIPCenterListData and has no click handling. setData stores the list without
 * notifying, so the caller refreshes the view.
 */
package com.zenvaza.catalog.ui.adapter.vip

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.data.model.remote.VIPCenterListData
import com.zenvaza.catalog.databinding.ItemComicOutBinding

/** The 漫外福利 rows; a row without a title is named by its position. */
class ComicOutAdapter(private val context: Context) : RecyclerView.Adapter<ComicOutAdapter.ViewHolder>() {
    private var dataBean: List<VIPCenterListData>? = null

    fun setData(list: MutableList<VIPCenterListData>) {
        dataBean = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemComicOutBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The fallback numbering starts at one, so a row at position 0 with no title reads 漫外福利1.
        holder.binding.title.text = dataBean!![position].title ?: "漫外福利${position + 1}"
    }

    /**
     * Stays zero until setData runs.
     */
    override fun getItemCount(): Int = dataBean?.size ?: 0

    class ViewHolder(val binding: ItemComicOutBinding) : RecyclerView.ViewHolder(binding.root)
}
