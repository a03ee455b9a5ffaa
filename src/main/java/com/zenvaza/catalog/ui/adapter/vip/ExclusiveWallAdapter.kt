/*
 * Uses AssetAdapter's binding unchanged and only adapts its own listener interface, storing a
 * bound reference to the listener's onItemClick in the inherited onClick.
 */
package com.zenvaza.catalog.ui.adapter.vip

import android.content.Context
import android.view.View
import com.zenvaza.catalog.data.model.remote.AssetListData

class ExclusiveWallAdapter(context: Context) : AssetAdapter(context) {

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onClick = listener::onItemClick
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, dataBean: AssetListData?)
    }
}
