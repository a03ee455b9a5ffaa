/*
 * Builds a dialog that lists a novel's chapters from NovelDetailsData in a vertical RecyclerView
 * through NovelCatalogueAdapter. initData creates the adapter, wires the back button, the order
 * toggle and chapter taps, and then asks itemClickListener to load a banner ad. Taps are relayed
 * with their position and the same detailsBean, so the receiver resolves the chapter itself.
 */
package com.zenvaza.catalog.ui.dialog.novel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.data.model.remote.NovelDetailsData
import com.zenvaza.catalog.databinding.DialogNovelCatalogueBinding
import com.zenvaza.catalog.ui.adapter.novel.NovelCatalogueAdapter

import java.util.Collections

class NovelCatalogueDialog(private val context: Context, private val detailsBean: NovelDetailsData) :
    BaseDialog<DialogNovelCatalogueBinding>(context, R.style.UpdataDialog) {
    private var novelCatalogueAdapter: NovelCatalogueAdapter? = null
    override fun getViewBinding(inflater: LayoutInflater): DialogNovelCatalogueBinding {
        return DialogNovelCatalogueBinding.inflate(inflater)
    }

    override fun initData() {
        super.initData()
        novelCatalogueAdapter = NovelCatalogueAdapter(context)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.setAdapter(novelCatalogueAdapter)
        if (detailsBean != null) {
            if (novelCatalogueAdapter != null) novelCatalogueAdapter!!.setData(detailsBean)
            if (novelCatalogueAdapter != null) novelCatalogueAdapter!!.notifyDataSetChanged()
        }
        binding.back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        // Toggle chapter order by reversing the list in place
        binding.paixu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var bookChapter =
                    if (novelCatalogueAdapter != null) novelCatalogueAdapter!!.dataBean?.bookChapter else null
                // Reversing again restores the first order, so repeated taps alternate between the
                // two orders. The list is changed in place, so notifyDataSetChanged is enough to
                // redraw it.
                Collections.reverse(bookChapter)
                if (novelCatalogueAdapter != null) novelCatalogueAdapter!!.notifyDataSetChanged()
            }
        })
        if (novelCatalogueAdapter != null) {
            novelCatalogueAdapter!!.mOnItemClickListener =
                object : NovelCatalogueAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        // itemClickListener is read at tap time, so a listener set after initData
                        // still receives taps.
                        itemClickListener?.onItemClick(view, position, detailsBean)
                    }
                }
        }
        // The banner is requested only once, here, so itemClickListener must already be set when
        // initData runs or no ad is requested.
        if (itemClickListener != null) itemClickListener!!.showAds(binding.bannerAdView)
    }

    interface OnItemClickListener {
        fun showAds(frameLayout: FrameLayout?)
        fun onItemClick(view: View?, position: Int, dataBean: NovelDetailsData?)
    }

    var itemClickListener: OnItemClickListener? = null
}
