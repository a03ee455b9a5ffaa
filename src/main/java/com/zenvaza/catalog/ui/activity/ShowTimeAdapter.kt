/*
 * Shows a list of ShowTimeItem cards in a RecyclerView, with every view built in code instead of
 * from a layout file. submitList replaces the adapter's own list and redraws all rows.
 * onCreateViewHolder builds one vertical card with title, description, reward text and an action
 * button, and passes those four TextViews to the holder so binding needs no view lookups.
 * onBindViewHolder fills them from the item at that position and wires the button to the
 * constructor callback. All sizes go through dp, which scales by the density of the given context.
 */
package com.zenvaza.catalog.ui.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The context is used both to create views and to read display density; onActionClick receives the
 * exact item bound to the tapped row.
 */
class ShowTimeAdapter(
    private val context: Context,
    private val onActionClick: (ShowTimeItem) -> Unit
) : RecyclerView.Adapter<ShowTimeAdapter.ShowTimeViewHolder>() {

    private val list = mutableListOf<ShowTimeItem>()
    /**
     * Clears and refills the list, then refreshes every row with no diffing, so an empty list
     * simply leaves no rows.
     */
    fun submitList(newList: List<ShowTimeItem>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowTimeViewHolder {
        val rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // RecyclerView.LayoutParams is needed because the parent is the RecyclerView, and
            // bottomMargin puts a gap between cards.
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dp(12) }
            setPadding(dp(16), dp(14), dp(16), dp(14))
            // 背景
            background = GradientDrawable().apply {
                cornerRadius = dp(12).toFloat()
                setColor(Color.parseColor("#26FFFFFF"))
                setStroke(dp(1), Color.parseColor("#3DFFFFFF"))
            }
        }

        val titleTv = TextView(context).apply {
            textSize = 18f
            setTextColor(Color.WHITE)
        }

        val descTv = TextView(context).apply {
            textSize = 14f
            setTextColor(Color.parseColor("#E6FFFFFF"))
            setPadding(0, dp(10), 0, dp(10))
        }

        val rewardTv = TextView(context).apply {
            textSize = 14f
            setTextColor(Color.WHITE)
            setPadding(0, 0, 0, dp(12))
        }

        // 去体验按钮（居中，渐变色）
        val actionTv = TextView(context).apply {
            // The label is fixed and is the same on every row.
            text = "去体验"
            textSize = 13f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            // 居中宽120dp
            layoutParams = LinearLayout.LayoutParams(dp(120), dp(36)).apply {
                // Centers the fixed-width button inside the vertical parent LinearLayout.
                gravity = Gravity.CENTER_HORIZONTAL
            }
            // 按钮渐变色+描边
            background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    Color.parseColor("#5A7DFF"),
                    Color.parseColor("#8A60FF")
                )
            ).apply {
                // A radius of 18 dp is half the 36 dp height, so both ends come out fully rounded.
                cornerRadius = dp(18).toFloat()
                setStroke(dp(1), Color.parseColor("#80FFFFFF"))
            }
        }

        // The order of addView calls sets the top-to-bottom order inside the card.
        rootLayout.addView(titleTv)
        rootLayout.addView(descTv)
        rootLayout.addView(rewardTv)
        rootLayout.addView(actionTv)

        return ShowTimeViewHolder(rootLayout, titleTv, descTv, rewardTv, actionTv)
    }

    override fun onBindViewHolder(holder: ShowTimeViewHolder, position: Int) {
        val item = list[position]
        holder.titleTv.text = item.title
        holder.descTv.text = item.desc
        // The reward is shown after a fixed prefix and an X; for example, a reward of 5 ends in
        // X5.
        holder.rewardTv.text = "奖励：X${item.reward}"
        // The listener is replaced on each bind, so a recycled holder reports its current item
        // rather than the one it showed before.
        holder.actionTv.setOnClickListener { onActionClick(item) }
    }

    override fun getItemCount() = list.size

    // dp转px
    private fun dp(value: Int) = (context.resources.displayMetrics.density * value).toInt()

    class ShowTimeViewHolder(
        itemView: View,
        val titleTv: TextView,
        val descTv: TextView,
        val rewardTv: TextView,
        val actionTv: TextView
    ) : RecyclerView.ViewHolder(itemView)
}
