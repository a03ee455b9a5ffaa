/*
 * Shows a vertical list of grouped items that the view model delivers through teenagerListResult,
 * and routes taps to detail screens. initData sets up the adapter and its click listener, then
 * calls teenagerList() and findUserInfo(), and each result replaces the adapter's data. Tapping an
 * item opens ComicDetailsActivity with the item's id, "more" opens TeenagerDetailsActivity for the
 * group, and the exit button opens TeenagerActivity. Pressing back twice within 2000 ms ends the
 * whole process.
 */
package com.zenvaza.catalog.ui.activity

import android.content.Intent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.TeenagerItem
import com.zenvaza.catalog.data.model.remote.TeenagerMainData
import com.zenvaza.catalog.databinding.ActivityTeenagerMainBinding
import com.zenvaza.catalog.ui.activity.comic.ComicDetailsActivity
import com.zenvaza.catalog.ui.activity.mine.TeenagerActivity
import com.zenvaza.catalog.ui.adapter.TeenagerMainAdapter
import com.zenvaza.catalog.viewmodel.TeenagerMainViewModel
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.umeng.analytics.MobclickAgent
import kotlin.system.exitProcess

/**
 * 青少年模式
 */
class TeenagerMainActivity : BaseActivity<ActivityTeenagerMainBinding, TeenagerMainViewModel>(), View.OnClickListener {
private val TAG: String = "TeenagerMainActivity"
    private var teenagerMainAdapter: TeenagerMainAdapter? = null
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun getViewBinding(): ActivityTeenagerMainBinding {
        return ActivityTeenagerMainBinding.inflate(layoutInflater)
    }
    override fun getViewModelClass(): Class<TeenagerMainViewModel> {
        return TeenagerMainViewModel::class.java
    }
    override fun initObserver() {
        super.initObserver()
        // Each emission replaces all adapter data and redraws the whole list. If the adapter is
        // still null, the update is silently dropped.
        viewModel.teenagerListResult.observe(this){
            LogUtil.d(TAG,"teenagerListResult: $it")
                teenagerMainAdapter?.setData(it)
                teenagerMainAdapter?.notifyDataSetChanged()
        }
    }
    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        setupBackPressedCallback()
        // The adapter is built and attached before teenagerList() is called below, so results that
        // arrive after that call have an adapter to fill.
        teenagerMainAdapter = TeenagerMainAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = teenagerMainAdapter
        teenagerMainAdapter?.setOnItemClickListener(object : TeenagerMainAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int, childPosition: Int, dataBean: TeenagerMainData?,item: TeenagerItem?) {
                // A null item means the tap is ignored. The id is sent as a String extra, so the
                // receiver must read it with getStringExtra.
                item?.let {
                    val intent = Intent(this@TeenagerMainActivity, ComicDetailsActivity::class.java)
                    intent.putExtra("id", it.id.toString())
                    intent.putExtra("clickSource", "青少年首页")
                    intent.putExtra("source", "青少年首页")
                    startActivity(intent)
                }
            }

            override fun more(dataBean: TeenagerMainData?) {
                val intent = Intent(this@TeenagerMainActivity, TeenagerDetailsActivity::class.java)
                val name = dataBean?.name
                // The "name" extra is put only when the group has a name; otherwise
                // TeenagerDetailsActivity gets no "name" extra at all.
                if (name != null) {
                    intent.putExtra("name", name)
                }
                startActivity(intent)
            }

        })

        binding.tvExit.setOnClickListener {
            startActivity(Intent(this, TeenagerActivity::class.java))
        }
        // Both requests start only after the listener and adapter are in place.
        viewModel.teenagerList()
        viewModel.findUserInfo()
    }

    /**
     * Empty on purpose, because every click in this screen is handled by its own lambda or
     * listener.
     */
    override fun onClick(view: View?) {
    }

    /**
     * Starts at 0, so the first back press always shows the hint, since the current time minus 0
     * is far above 2000.
     */
    private var backPressedTime = 0L
    private val exitInterval = 2000L

    private fun setupBackPressedCallback() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val currentTime = System.currentTimeMillis()
                // Example: a press at t=10000 stores 10000 and shows the hint. A press at 11500
                // gives 1500 < 2000 and exits. A press at 12100 instead re-arms the timer.
                if (currentTime - backPressedTime >= exitInterval) {
                    backPressedTime = currentTime
                    ToastUtil.showMessage("再按一次退出应用")
                } else {
                    // The analytics SDK is told first, then the view model, then finishAffinity
                    // closes this task's activities. exitProcess(0) must come last because nothing
                    // runs after it.
                    MobclickAgent.onKillProcess(this@TeenagerMainActivity)
                    this@TeenagerMainActivity.viewModel.closeApp()
                    finishAffinity()
                    exitProcess(0)
                }
            }
        })
    }
}
