/*
 * Runs the comic search screen: a typed or tapped keyword goes through startSearch, and the
 * matches come back through the view model's homeComicSearchResult observer, which swaps the
 * hot-word layouts for the result list. Comic VIP users search directly. Other users must first
 * watch a reward ad, which leads to a tip dialog and then a second ad before
 * viewModel.getHomeComicSearch runs. isSpecialSearch records whether the last search came from the
 * fixed special labels, so an empty result from one of them can open the VIP dialog. The banner ad
 * is shown once in initData and removed on every search.
 */
package com.zenvaza.catalog.ui.activity.comic

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.BannerAdStateDelegate
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.data.model.remote.ComicData
import com.zenvaza.catalog.data.model.remote.SearchHotListData
import com.zenvaza.catalog.databinding.ActivityComicSearchBinding
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.adapter.comic.SearchAdapter
import com.zenvaza.catalog.ui.dialog.comic.SearchTipDialog
import com.zenvaza.catalog.ui.dialog.comic.SearchVipDialog
import com.zenvaza.catalog.viewmodel.comic.ComicSearchViewModel

import com.cssky.adadapter.model.AdEcpmInfo

import java.io.Serializable
import java.util.Collections

class ComicSearchActivity : BaseActivity<ActivityComicSearchBinding, ComicSearchViewModel>() {

    private val TAG = "ComicSearchActivity"
    private lateinit var searchAdapter: SearchAdapter
    /**
     * Resolved on first use from App, then shared by the banner delegate and every reward-ad
     * delegate built here.
     */
    private val adsViewModel by lazy { App.getAdsViewModel() }
    /**
     * Set to true only by the special-label clicks and to false by every other search entry. The
     * result observer reads it to decide whether to offer VIP.
     */
    private var isSpecialSearch = false

    override fun getViewBinding(): ActivityComicSearchBinding {
        return ActivityComicSearchBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ComicSearchViewModel> {
        return ComicSearchViewModel::class.java
    }

    override fun initData() {
        super.initData()
        binding.topView.title.text = "搜索"

        // searchAdapter is lateinit and is assigned only here, so initData must run before
        // initClick and before any result arrives.
        searchAdapter = SearchAdapter(this)
        binding.recyclerView.adapter = searchAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        binding.searchEt.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.searchEt.inputType = InputType.TYPE_CLASS_TEXT
        // Handles the keyboard's search key; returning true consumes the action, and any other
        // action returns false so default handling continues.
        binding.searchEt.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                LogUtil.d(TAG, "searchEt: ${binding.searchEt.text}")
                // 搜索动作--》隐藏键盘
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.searchEt.windowToken,0)
                // Trimming drops every char up to and including space, so control characters at
                // either end also go; "  a " becomes "a" and is rejected by the length check
                // below.
                val searchText = binding.searchEt.text.toString().trim { it <= ' ' }
                // length > 1 already implies isNotEmpty, so the rule is at least two characters.
                // Unlike the search button, this path logs no COMIC_SEARCH behavior.
                if (searchText.isNotEmpty() && searchText.length > 1) {
                    isSpecialSearch = false
                    startSearch(searchText)
                    destroyAds()
                } else {
                    Toast.makeText(this, "请输入至少两个关键字", Toast.LENGTH_SHORT).show()
                }
                return@setOnEditorActionListener true
            }
            false
        }

        initAds()

        // Requests the ranking, which arrives asynchronously in homeSearchRankingResult and fills
        // binding.label.
        viewModel.getHomeSearchRanking()

        // Fixed keywords for the special label row, numbered 1 to 6 in the second constructor
        // argument.
        val mock = arrayListOf<SearchHotListData>()
        mock.add( SearchHotListData("木瓜黄", 1) )
        mock.add( SearchHotListData("水千丞", 2) )
        mock.add( SearchHotListData("巫哲", 3) )
        mock.add( SearchHotListData("北南", 4) )
        mock.add( SearchHotListData("乐可", 5) )
        mock.add( SearchHotListData("董卓", 6) )
        // The lambda's last expression, the keyword, is what it returns to setLabels for each
        // label.
        binding.specialLabel.setLabels(mock) { label, _, data->
            //点击状态显示
            label.setOnClickListener {
                // Marks this as a special search before startSearch, so an empty, non-VIP result
                // triggers SearchVipDialog.
                isSpecialSearch = true
                binding.searchEt.setText(data.searchKeyword)
                viewModel.behaviorAdd(BehaviorTrigger.COMIC_PRODUCT_COMIC_HOT_SEARCH_CLICK.value, "other", "userClick",
                    "搜索页", "搜索", "", data.searchKeyword, "搜索页", "")
                startSearch(data.searchKeyword)
                destroyAds()
            }
            // 热搜词
            data.searchKeyword
        }

    }

    override fun initObserver() {
        super.initObserver()
        viewModel.homeSearchRankingResult.observe(this) {list ->
            LogUtil.d(TAG, "homeSearchRankingResult: $list")
            // Sorts the received list in place by searchCount, highest first; counts 3, 10, 7
            // become 10, 7, 3.
            Collections.sort(list) { o1, o2 -> o2.searchCount.compareTo(o1.searchCount) }
            // Hot-ranking labels reset isSpecialSearch, so their empty results never open the VIP
            // dialog.
            binding.label.setLabels(list) { textView, position, data->
                //点击状态显示
                textView.setOnClickListener {
                    isSpecialSearch = false
                    binding.searchEt.setText(data.searchKeyword)
                    startSearch(data.searchKeyword)
                    destroyAds()
                }
                data.searchKeyword
            }
        }

        //搜素返回
        viewModel.homeComicSearchResult.observe(this) { list ->
            LogUtil.d(TAG, "homeComicSearchResult: $list")
            binding.recyclerView.visibility = View.VISIBLE
            binding.hotLayout.visibility = View.GONE
            binding.specialLayout.visibility = View.GONE
            // Replaces the adapter data and redraws the whole list. setBg then reads the adapter's
            // list to show the empty-state image.
            searchAdapter.setData(list)
            searchAdapter.notifyDataSetChanged()
            setBg()

            // This gate checks App.isVip(), while startSearch and the ads check App.isComicVip().
            if (isSpecialSearch && list.isEmpty() && !App.isVip()) {
                val dialog = SearchVipDialog(this)
                // Closing restores the hot and special layouts and hides both the list and the
                // empty image, returning the screen to its initial look.
                dialog.setOnCloseListener {
                    viewModel.behaviorAdd(BehaviorTrigger.COMIC_SEARCH_VIP_MASK_CLOSE.value, "other", "userClose",
                        "搜索页", "关闭开通vip弹窗", "", "", "搜索页", "")
                    binding.hotLayout.visibility = View.VISIBLE
                    binding.specialLayout.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                    binding.bgImg.visibility = View.GONE
                }
                dialog.setOnContentListener {
                    viewModel.behaviorAdd(BehaviorTrigger.COMIC_SEARCH_VIP_MASK_CLICK.value, "other", "userClick",
                        "搜索页", "点击开通vip弹窗", "", "", "搜索页", "")
                    // These static flags are set before MainActivity starts; this activity then
                    // finishes, so back does not return to the search.
                    MainActivity.goVip = true
                    MainActivity.onlyAliPay = true
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
                dialog.show()
            }
        }
    }

    override fun initClick() {
        super.initClick()

        binding.search.setOnClickListener {
            // 关键字
            LogUtil.d(TAG, "search: ${binding.searchEt.text}")
            val searchText = binding.searchEt.text.toString().trim { it <= ' ' }
            if (searchText.isNotEmpty() && searchText.length > 1) {
                viewModel.behaviorAdd(BehaviorTrigger.COMIC_SEARCH.value, "other", "userClick",
                    "搜索页", "点击搜索按钮", "漫画作品-搜索", searchText, "搜索页", "")
                isSpecialSearch = false
                startSearch(searchText)
                destroyAds()
            } else {
                Toast.makeText(this, "请输入至少两个关键字", Toast.LENGTH_SHORT).show()
            }
        }

        // Opens the details screen for the tapped comic, first logging its name, or an empty
        // string when the name is null.
        searchAdapter.setOnItemClickListener(object : SearchAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, bean: ComicData) {
                viewModel.behaviorAdd(BehaviorTrigger.COMIC_SEARCH.value, "other", "userClick",
                    "搜索页", "点击漫画书", "漫画作品-搜索", bean.name ?: "", "搜索页", "")
                val pairs = arrayOf<Pair<String, Any?>>(
                    "id" to bean.id,
                    "clickSource" to "搜索",
                    "source" to "搜索",
                )
                val intent = Intent(this@ComicSearchActivity, ComicDetailsActivity::class.java)
                // 按值类型放入 extras
                for ((key, value) in pairs) {
                    // Each value is put under the overload for its runtime type; a null id matches
                    // no branch and is left out of the extras.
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
                startActivity(intent)
            }
        })

    }

    /**
     * 初始化广告
     */
    private fun initAds() {
        // The comic VIP flag is passed on to AdShowManager.showBannerAd.
        AdShowManager.showBannerAd(
            this,
            binding.bannerAdView,
            object : BannerAdStateDelegate(adsViewModel, AdTrigger.COMIC_SEARCH_BOTTOM.value) {},
            isVip = App.isComicVip()
        )
    }


    /**
     * 销毁广告
     */
    private fun destroyAds() {
        // Only clears the banner container's child views; nothing here shows the banner again
        // after a search.
        binding.bannerAdView.removeAllViews()
    }

    /**
     * 触发搜索
     */
    private fun startSearch(txt: String) {
        // Comic VIP users skip the ad flow and search at once.
        if (App.isComicVip()) {
            viewModel.getHomeComicSearch(txt)
            return
        }
        //点击搜索触发
        viewModel.behaviorAdd(BehaviorTrigger.CLICK_SEARCH_AD_TRIGGER.value, "other", "userClick",
            "搜索页", "搜索触发广告", "漫画作品-搜索-触发广告", txt, "搜索页", "")
        // 广告型搜索
        AdShowManager.showRewardAd(this,
            object : RewardAdStateDelegate(
                adsViewModel, AdTrigger.COMIC_SEARCH_UNLOCK.value, null, false, -1,
                    showLoading = getLoadingDialog(), false,
            ) {
                override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    super.onAdClose(adEcpmInfo, transId)
                    // isRewardArrived is inherited from RewardAdStateDelegate and is read once the
                    // ad closes.
                    if (isRewardArrived) {
                        showAdsDialog(txt)
                    } else {
                        viewModel.behaviorAdd(BehaviorTrigger.AD_QUIT_SEARCH.value, "other", "userInto",
                            "搜索页", "ad-搜索广告中途退出", "漫画作品-搜索-广告退出", txt, "搜索页", "")
                        ToastUtil.showMessage("广告未完整观看，无法解锁搜索结果，请重新观看广告。")
                    }

                }
            }, isVip = App.isComicVip()
        )
        // Shown right after the ad is requested, without waiting for it to load, for 2000.
        ToastUtil.showMessage("观看广告免费解锁本次搜索", 2000)
    }

    /**
     * Builds the unlock prompt shown after the first reward ad has been fully watched.
     */
    fun showAdsDialog(txt: String) {
        val content: String
        val cancel: String
        // Both !! operators throw if the system info or its system field is null. A false
        // searchBool makes isOpenAds true and enables the watch-ad option.
        val isOpenAds = !AppDataManager.systemInfoData!!.system!!.searchBool
        if (isOpenAds) {
            content = "看一则广告完成一次搜索\n开通VIP永久解锁搜索功能"
            cancel = "看广告"
        } else {
            content = "开通VIP永久解锁搜索功能"
            cancel = "取消"
        }
        val tipDialog = SearchTipDialog(this, "提示",
            content,
            "开通会员" , cancel
        )
        // sure() opens the VIP flow without finishing this activity, and close() does nothing.
        tipDialog.tipListener = object : SearchTipDialog.TipListener {
            override fun sure() {
                MainActivity.goVip = true
                MainActivity.onlyAliPay = true
                startActivity(Intent(this@ComicSearchActivity, MainActivity::class.java))
            }

            override fun close() {
            }

            override fun look() {
                // When ads are off, the cancel button reads "取消", and look() only lets the dialog
                // dismiss without searching.
                if (isOpenAds) {
                    AdShowManager.showRewardAd(this@ComicSearchActivity,
                        object : RewardAdStateDelegate(adsViewModel, AdTrigger.COMIC_SEARCH_UNLOCK.value, null, false, -1, showLoading = getLoadingDialog(), false) {
                            // Holds whether the second ad granted a valid reward; onAdClose reads
                            // it to choose between searching and the retry toast.
                            var isComplete = false
                            override fun onReward(
                                adEcpmInfo: AdEcpmInfo?,
                                transId: String?,
                                isRewardValid: Boolean,
                                rewardType: Int,
                                extraInfo: Bundle?
                            ) {
                                super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                                if (isRewardValid) {
                                    isComplete = true
                                }
                            }
                            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                                super.onAdClose(adEcpmInfo, transId)
                                if (isComplete) {
                                    viewModel.behaviorAdd(BehaviorTrigger.AD_COMPLETE_SEARCH.value, "other", "userInto",
                                        "搜索页", "ad-搜索解锁广告完成", "漫画作品-搜索-广告完成解锁", "$txt-${adEcpmInfo?.ecpm ?: 0}", "搜索页", "")
                                    // This is the only search the non-VIP path starts, so results
                                    // need two completed reward ads.
                                    viewModel.getHomeComicSearch(txt)
                                } else {
                                    viewModel.behaviorAdd(BehaviorTrigger.AD_QUIT_SEARCH.value, "other", "userInto",
                                        "搜索页", "ad-搜索广告中途退出", "漫画作品-搜索-广告退出", txt, "搜索页", "")
                                    ToastUtil.showMessage("完整看完广告，就能解锁本次搜索结果哦~")
                                }
                            }
                        }, isVip = App.isComicVip()
                    )
                }
            }

        }
        tipDialog.show()
    }

    /**
     * Shows the empty-state image when the adapter holds no items and hides it otherwise.
     */
    private fun setBg() {
        if (searchAdapter.list.isEmpty()) {
            binding.bgImg.visibility = View.VISIBLE
        } else {
            binding.bgImg.visibility = View.GONE
        }
    }

}
