/*
 * Lists chat records, each showing its role name and content, and passes a tapped record to the
 * listener. setData only replaces the list reference, so the caller must notify the adapter.
 */
package com.zenvaza.catalog.ui.adapter.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.data.model.remote.ai.Records
import com.zenvaza.catalog.databinding.ItemChatRecordBinding

class ChatRecordAdapter(private val context: Context) : RecyclerView.Adapter<ChatRecordAdapter.ViewHolder>() {

    /**
     * Null or unset means no rows, since getItemCount then returns 0.
     */
    private var list: List<Records>? = null
    private var listener: OnItemClickListener? = null

    /**
     * Accepts null, which empties the list.
     */
    fun setData(list: List<Records>?) {
        this.list = list
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemChatRecordBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list!![position]
        holder.binding.roleName.text = item.roleName
        holder.binding.content.text = item.content
        // The position reported is the one this row was bound at, passed together with that
        // record.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, position, item) }
    }

    override fun getItemCount() = list?.size ?: 0

    class ViewHolder(val binding: ItemChatRecordBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, dataBean: Records?)
    }
}
