/*
 * Shows a detail list of TeenagerItem entries for the name passed in the intent. initData reads
 * the name, attaches a vertical RecyclerView with TeenagerDetailsAdapter, sets the click handler
 * and asks the view model for page 1 of 30 items. The observer puts each result's list into the
 * adapter and refreshes all rows. Tapping a row opens ComicDetailsActivity with the item id and
 * source labels.
 */
package com.zenvaza.catalog.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.data.model.remote.TeenagerItem
import com.zenvaza.catalog.databinding.ActivityTeenagerDetailsBinding
import com.zenvaza.catalog.ui.activity.comic.ComicDetailsActivity
import com.zenvaza.catalog.ui.adapter.TeenagerDetailsAdapter
import com.zenvaza.catalog.viewmodel.TeenagerDetailsViewModel
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import java.io.Serializable

/**
 * @Description 青少年模式- 详情页
 */
class TeenagerDetailsActivity :
    BaseActivity<ActivityTeenagerDetailsBinding, TeenagerDetailsViewModel>(), View.OnClickListener {

    /**
     * Created in initData; the observer uses safe calls, so a result that arrives while this is
     * still null is dropped.
     */
    private var teenagerDetailsAdapter: TeenagerDetailsAdapter? = null
    private val TAG:String = "TeenagerDetailsActivity"
    /**
     * The page number and size are sent once in initData and are not changed anywhere here.
     */
    private var pageNo = 1
    private var pageSize = 30
    /**
     * getStringExtra can return null, so this stays nullable and is turned into an empty string
     * when the request is made.
     */
    private var name: String? = ""
    private val adsViewModel: AdsViewModel by lazy { App.getAdsViewModel() }
    override fun getViewBinding(): ActivityTeenagerDetailsBinding {
        return ActivityTeenagerDetailsBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<TeenagerDetailsViewModel> {
        return TeenagerDetailsViewModel::class.java
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.teenagerPageByNameResult.observe(this) {
            LogUtil.d(TAG, "teenagerPageByNameResult: $it")
            // Each result replaces the adapter data as a whole, and then every row is refreshed.
            teenagerDetailsAdapter?.setData(it.list)
            teenagerDetailsAdapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        super.initData()
        // 适配刘海屏和虚拟按键
        setupWindowInsetsForTopBar()
        binding.title.setText("详情")
        name = intent.getStringExtra("name")
        teenagerDetailsAdapter = TeenagerDetailsAdapter(this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = teenagerDetailsAdapter
        teenagerDetailsAdapter?.setOnItemClickListener(object : TeenagerDetailsAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int, dataBean: TeenagerItem?) {
                // A tap on a row with a null item does nothing.
                dataBean?.let {
                    val context: Context = this@TeenagerDetailsActivity
                    // The id is turned into a String, so it is stored as a String extra and not as
                    // a number.
                    val pairs = arrayOf<Pair<String, Any?>>(
                        "id" to it.id.toString(),
                        "clickSource" to "青少年列表",
                        "source" to "青少年列表",
                    )
                    val intent = Intent(context, ComicDetailsActivity::class.java)
                    // 按值类型写入 extras
                    for ((key, value) in pairs) {
                        // String is checked before Serializable, and boxed numbers before it too,
                        // so the more specific putExtra overload wins; null values and types that
                        // match no branch are skipped without a word.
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
                    }
                    context.startActivity(intent)
                }
            }
        })
        // Sends an empty name when the extra was missing, together with the first page and a size
        // of 30.
        viewModel.teenagerPageByName(name?:"",pageNo,pageSize)
    }


    override fun onClick(view: View?) {
    }

}
