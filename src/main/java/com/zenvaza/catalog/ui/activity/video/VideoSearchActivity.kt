/*
 * Runs a video keyword search and shows the results in a three-column grid. The keyboard search
 * action, the Enter key and the search button all lead to setSearch. setSearch hides the soft
 * keyboard, checks the trimmed text and passes it to the view model's videoSearchFor. Results come
 * back through the videoSearchForResult observer, which swaps the hot section for the grid, loads
 * the adapter and updates the empty-state background. Tapping a result opens VideoDetailsActivity
 * with the item's id.
 */
package com.zenvaza.catalog.ui.activity.video

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.base.LoadingState
import com.zenvaza.catalog.data.model.remote.VideoData
import com.zenvaza.catalog.databinding.ActivityVideoSearchBinding
import com.zenvaza.catalog.ui.adapter.video.VideoSearchAdapter
import com.zenvaza.catalog.viewmodel.video.VideoSearchViewModel
import java.io.Serializable

class VideoSearchActivity : BaseActivity<ActivityVideoSearchBinding, VideoSearchViewModel>() {
    override fun getViewBinding(): ActivityVideoSearchBinding = ActivityVideoSearchBinding.inflate(layoutInflater)
    override fun getViewModelClass(): Class<VideoSearchViewModel> = VideoSearchViewModel::class.java

    /**
     * Created in initData. Observers reach it through safe calls, so a result that arrives before
     * it exists changes no data.
     */
    private var videoSearchAdapter: VideoSearchAdapter? = null
    private val TAG = "VideoSearchActivity"

    override fun initObserver() {
        // Each result replaces all of the adapter's data and redraws the whole grid.
        viewModel.videoSearchForResult.observe(this) { dataBean ->
            binding.recyclerView.visibility = View.VISIBLE
            binding.hotLayout.visibility = View.GONE
            videoSearchAdapter?.setData(dataBean)
            videoSearchAdapter?.notifyDataSetChanged()
            // This must run after setData, because setBg reads the adapter's new data.
            setBg()
        }
        viewModel.errorState.observe(this){ errorState ->
            LogUtil.d(TAG,"errorState: $errorState")
        }

        viewModel.loadingState.observe(this) { state ->
            when (state) {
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
        binding.topView.title.text = "搜索"
        videoSearchAdapter = VideoSearchAdapter(this)

        // Three columns that scroll vertically.
        val mGridLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = mGridLayoutManager
        binding.recyclerView.adapter = videoSearchAdapter

        binding.searchEt.imeOptions = EditorInfo.IME_ACTION_SEARCH // 键盘搜索按钮
        binding.searchEt.inputType = InputType.TYPE_CLASS_TEXT
        binding.searchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled and consumed. The search button is passed so
                // its window token is used to hide the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setSearch(binding.search)
                    return true
                }
                return false
            }
        })
        binding.search.setOnClickListener { view -> setSearch(view) }
        // Both the Enter key-down and key-up events are consumed. The search runs only on
        // ACTION_UP, so one press gives one search.
        binding.searchEt.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_UP) setSearch(v)
                true
            } else {
                false
            }
        }
        videoSearchAdapter?.setOnItemClickListener(object:VideoSearchAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int, videoBean: VideoData?) {
                val intent = Intent(this@VideoSearchActivity, VideoDetailsActivity::class.java)
                // If the id is null, no branch matches and no "videoId" extra is added, but the
                // details screen still starts.
                val (key, value) = "videoId" to (videoBean?.id as Any?)
                // 按值的类型放入 extra，null 值不放
                when (value) {
                    is String -> intent.putExtra(key, value)
                    is Int -> intent.putExtra(key, value)
                    is Long -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    is Float -> intent.putExtra(key, value)
                    is Double -> intent.putExtra(key, value)
                    is Bundle -> intent.putExtra(key, value)
                    is Serializable -> intent.putExtra(key, value)
                }
                startActivity(intent)
            }
        })
    }

    private fun setSearch(view: View) {
        // 隐藏软键盘
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        // Removes spaces and control characters at both ends, so "  a \n" becomes "a".
        val word = binding.searchEt.text.toString().trim { it <= ' ' }
        // Only words of at least two characters are searched. For example, "ab" searches, while
        // "a" or blank input shows the toast instead.
        if (word != "" && word.length > 1) {
            viewModel.videoSearchFor(word)
        } else {
            Toast.makeText(this@VideoSearchActivity, "请输入至少两个关键字", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setBg() {
        // If no data has been set yet, the background stays as it is. An empty list shows
        // ic_empty, and a non-empty list clears the image with resource id 0.
        if (videoSearchAdapter?.dataBean != null) {
            if (videoSearchAdapter?.dataBean!!.size > 0) {
                binding.bgImg.setImageResource(0)
            } else {
                binding.bgImg.setImageResource(R.drawable.ic_empty)
            }
        }
    }
}
