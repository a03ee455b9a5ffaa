/*
 * Binds a shelf of comics from ComicShelfData and supports a select mode. In normal mode a tap
 * goes to the listener. In select mode a tap flips the comic's select flag and rebinds that row so
 * its checkbox follows. Callers turn the mode on with setSelect and read the marked items back
 * through getDataBean; setSelect and setData do not notify, so the caller refreshes after them.
 */
package com.zenvaza.catalog.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.data.model.remote.ComicBookshelfItem
import com.zenvaza.catalog.data.model.remote.ComicShelfData
import com.zenvaza.catalog.databinding.ItemBookshelfBinding

/** Comic cells of the history and favourites lists. In select mode a tap marks or unmarks the comic. */
class BookshelfAdapter(private val context: Context) : RecyclerView.Adapter<BookshelfAdapter.ViewHolder>() {
    private var dataBean: ComicShelfData? = null
    private var select = false
    private var onItemClickListener: OnItemClickListener? = null

    fun getDataBean(): ComicShelfData? = dataBean

    fun setData(data: ComicShelfData) {
        dataBean = data
    }

    fun addData(data: ComicShelfData) {
        // Appends the next page to the current list; if no data was set yet, or its list is null,
        // the page is dropped.
        data.list?.let { dataBean?.list?.addAll(it) }
    }

    fun setSelect(select: Boolean) {
        this.select = select
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemBookshelfBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataBean?.list?.get(position)
        holder.binding.name.text = bean?.name
        GlideUtil.loadImage(context, bean?.cover, holder.binding.cover)
        // The checkbox shows only in select mode and mirrors the item's select flag.
        holder.binding.select.visibility = if (select) View.VISIBLE else View.GONE
        holder.binding.select.isChecked = bean?.select == true
        holder.itemView.setOnClickListener {
            // A null item in select mode falls through to the listener.
            if (select && bean != null) {
                bean.select = !bean.select
                notifyItemChanged(holder.adapterPosition)
            } else {
                onItemClickListener?.onItemClick(it, holder.adapterPosition, bean)
            }
        }
    }

    override fun getItemCount(): Int = dataBean?.list?.size ?: 0

    class ViewHolder(val binding: ItemBookshelfBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, bean: ComicBookshelfItem?)
    }
}
