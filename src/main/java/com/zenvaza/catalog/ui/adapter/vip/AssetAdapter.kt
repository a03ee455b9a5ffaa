/*
 * Base for the asset grids. Subclasses only install the onClick function, while this class owns
 * the list, inflation and binding. Each cell shows assetName and img, plus a state label chosen
 * from unlock and useDress.
 */
package com.zenvaza.catalog.ui.adapter.vip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.data.model.remote.AssetListData
import com.zenvaza.catalog.databinding.ItemAssetBinding

/** Dress-up assets: each shows its image, name and whether it is not owned, in use or usable. */
abstract class AssetAdapter(private val context: Context) : RecyclerView.Adapter<AssetAdapter.ViewHolder>() {
    var dataBean: List<AssetListData>? = null
        private set
    /**
     * Protected so subclasses can adapt their own listener interface to it; while it is null, taps
     * do nothing.
     */
    protected var onClick: ((View?, Int, AssetListData?) -> Unit)? = null

    fun setData(list: List<AssetListData>?) {
        dataBean = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemAssetBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataBean!![position]
        holder.binding.name.text = bean.assetName
        GlideUtil.loadImage(context, bean.img, holder.binding.img)
        // unlock is checked first, so an asset with unlock 0 shows the not-owned label even if
        // useDress is 1.
        holder.binding.state.text = when {
            bean.unlock == 0 -> "未拥有"
            bean.useDress == 1 -> "使用中"
            else -> "使用"
        }
        // The selected state follows useDress alone, whatever unlock is.
        holder.binding.state.isSelected = bean.useDress == 1
        holder.binding.root.setOnClickListener { onClick?.invoke(it, holder.adapterPosition, bean) }
    }

    override fun getItemCount(): Int = dataBean?.size ?: 0

    class ViewHolder(val binding: ItemAssetBinding) : RecyclerView.ViewHolder(binding.root)
}
