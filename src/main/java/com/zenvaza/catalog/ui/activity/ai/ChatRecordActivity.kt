/*
 * Lists the user's past chat records and hands the tapped record's companion id back to the screen
 * that launched it. initData builds the adapter and its click handler, attaches it to a vertical
 * RecyclerView, and asks the view model for the first page. The result observer in initObserver
 * then swaps between the list and the empty view and pushes the rows into the adapter. Errors are
 * logged and shown as toasts. Loading states are observed, but no branch does anything.
 */
package com.zenvaza.catalog.ui.activity.ai

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.base.LoadingState
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.ai.Records
import com.zenvaza.catalog.databinding.ActivityChatRecordBinding
import com.zenvaza.catalog.ui.adapter.ai.ChatRecordAdapter
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.ai.ChatRecordViewModel

class ChatRecordActivity : BaseActivity<ActivityChatRecordBinding, ChatRecordViewModel>() {

    private val TAG = "OrderActivity"
    /**
     * Page and size are fixed, so only the first 20 records are ever requested; nothing here loads
     * further pages.
     */
    private val page = 1;
    private val size = 20;
    private var chatRecordAdapter: ChatRecordAdapter? = null
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun getViewBinding(): ActivityChatRecordBinding {
        return ActivityChatRecordBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ChatRecordViewModel> {
        return ChatRecordViewModel::class.java
    }

    override fun initObserver() {
        // A null or empty list shows the empty view, but setData is called in both cases, with the
        // list as it came.
        viewModel.roleCompanionDetailResult.observe(this) { bean ->
            if (bean.list.isNullOrEmpty()) {
                binding.emptyView.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
            } else {
                binding.emptyView.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
            }

            chatRecordAdapter?.setData(bean.list)
            // A full refresh redraws every row, whatever changed.
            chatRecordAdapter?.notifyDataSetChanged()
        }
        viewModel.errorState.observe(this) { error ->
            LogUtil.d(TAG, "errorState: $error")
            ToastUtil.showMessage(error)
        }

        viewModel.loadingState.observe(this) { loadingState ->
            when (loadingState) {
                LoadingState.Loading -> {
                }
                LoadingState.Success -> {
                }
                LoadingState.Error -> {
                }
            }
        }
    }

    override fun initData() {

        val chatRecordAdapter = ChatRecordAdapter(this)
        chatRecordAdapter.setOnItemClickListener(object : ChatRecordAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View?,
                position: Int,
                dataBean: Records?
            ) {
                // A record without a companionId is ignored: the tap does nothing and the screen
                // stays open.
                dataBean?.companionId?.let { companionId ->
                    val intent = Intent()
                    intent.putExtra(EXTRA_COMPANION_ID, companionId)
                    // The caller gets RESULT_OK with the id under EXTRA_COMPANION_ID, and then
                    // this screen closes.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
        this.chatRecordAdapter = chatRecordAdapter

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = this@ChatRecordActivity.chatRecordAdapter

        binding.back.setOnClickListener {
            finish()
        }

        // The request uses an empty first argument together with the fixed page 1 and size 20.
        viewModel.roleCompanionDetail("", page, size)

        // Tapping the empty view closes the screen like the back button, with no result set.
        binding.emptyView.setOnClickListener {
            finish()
        }
    }

    companion object {
        const val EXTRA_COMPANION_ID = "companionId"
    }

}
