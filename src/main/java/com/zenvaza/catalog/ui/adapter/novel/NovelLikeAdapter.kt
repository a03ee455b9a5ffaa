/*
 * Binds recommended novels, each as a name and a cover, and passes the tapped book to the
 * listener. setData swaps the list without notifying, so the caller refreshes afterward. The list
 * starts empty, so no rows show before the first setData.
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

/** "Guess you like" cells under the favourites. */
class NovelLikeAdapter(private val context: Context) : RecyclerView.Adapter<NovelLikeAdapter.ViewHolder>() {
    private var dataBean: List<NovelData> = emptyList()
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * The caller's list reference is kept, not copied.
     */
    fun setData(list: List<NovelData>) {
        dataBean = list
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemNovelBookBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataBean[position]
        holder.binding.name.text = bean.name
        GlideUtil.loadImage(context, bean.picH, holder.binding.cover)
        // The position is the one captured at bind time, reported with the book bound here.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, position, bean) }
    }

    override fun getItemCount(): Int = dataBean.size

    class ViewHolder(val binding: ItemNovelBookBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, bean: NovelData)
    }
}
