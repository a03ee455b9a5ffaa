/*
 * Opens the "url" intent extra in a WebView. The title comes from the "title" extra, then from pay
 * mode, then from the numeric "code" extra. In pay mode, links with app payment schemes or other
 * non-http schemes are handed to the system, and the first page is loaded with a Referer header.
 * Outside pay mode an interstitial ad may be shown. When the page asks to upload a file, a system
 * chooser opens, and its result comes back through onActivityResult to the callback stored in
 * filePathCallback.
 */
package com.zenvaza.catalog.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.databinding.ActivityWebBinding
import java.util.HashMap
import java.util.Locale

/**
 * Web页面 隐私协议
 */
class WebActivity : BaseActivity<ActivityWebBinding, BaseViewModel>() {
    private var code: Int = 0
    private var url: String? = null
    private var customTitle: String? = null
    private var showIntersAd = true
    private var isPayMode: Boolean = false
    private var referer: String? = null
    private val TAG = "WebActivity"

    companion object {
        /** 支付专用：是否启用支付模式（scheme 拦截 + Referer） */
        const val EXTRA_IS_PAY = "is_pay"
        /** 支付专用：请求头 Referer */
        const val EXTRA_REFERER = "referer"
    }

    override fun getViewBinding(): ActivityWebBinding = ActivityWebBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initData() {
        super.initData()
        // When "code" is missing it becomes -1. That matches no branch of the when below, so the
        // title keeps whatever the layout sets.
        code = intent.getIntExtra("code", -1)
        url = intent.getStringExtra("url")
        customTitle = intent.getStringExtra("title")
        showIntersAd = intent.getBooleanExtra("showInters", true)
        isPayMode = intent.getBooleanExtra(EXTRA_IS_PAY, false)
        referer = intent.getStringExtra(EXTRA_REFERER)
        if (!customTitle.isNullOrEmpty()) {
            binding.topView.title.text = customTitle
        } else if (isPayMode) {
            binding.topView.title.text = "支付"
        } else when(code) {
            0 -> binding.topView.title.text = "客服"
            1 -> binding.topView.title.text = "用户协议"
            2 -> binding.topView.title.text = "隐私协议"
            3 -> binding.topView.title.text = "版权声明"
            4 -> binding.topView.title.text = "关于我们"
            5 -> binding.topView.title.text = "会员订阅服务协议"
        }
        // A missing url becomes an empty string, which is still passed to loadUrl.
        setWebViewH5(url ?: "")
        // The ad is skipped in pay mode or when the caller passes showInters=false. It reuses the
        // interstitial placement of the info-change screen.
        if (showIntersAd && !isPayMode) {
            AdShowManager.showIntersAd(
                this,
                object : IntersAdStateDelegate(
                    App.adsViewModel,
                    "change_info_inters"  //复用修改信息插屏位
                ) {},
                App.isVip
            )
        }
    }

    /**
     * Holds the page's upload callback between onShowFileChooser and onActivityResult. It is
     * cleared after one delivery, so each callback is answered only once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    val FILE_CHOOSER_RESULT_CODE = 102 // 自定义的请求码

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results with other request codes, or arriving when no callback is pending, are ignored.
        if (requestCode == FILE_CHOOSER_RESULT_CODE &&
            filePathCallback != null) {

            // 解析结果并回传给Web
            val uri = data?.data
            // A cancelled pick, or a result with no data uri, sends null, which the WebView treats
            // as no file chosen. Only the single data uri is passed back.
            val result = if (resultCode == Activity.RESULT_OK && uri != null) arrayOf(uri) else null

            // 关键步骤：通过filePathCallback回传结果
            filePathCallback?.onReceiveValue(result)
            filePathCallback = null
        }

    }

    private fun setWebViewH5(url: String) {
        binding.webView.isVerticalScrollBarEnabled=false
        binding.webView.isHorizontalScrollBarEnabled=false

        binding.webView.webChromeClient = object : WebChromeClient() {
            /**
             * 为文件上传
             */
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // 获取Accept类型（如image/*, *\/*等）
                val acceptTypes = if (fileChooserParams.acceptTypes.isNotEmpty()) {
                    fileChooserParams.acceptTypes[0]
                } else {
                    ""
                }
                // The callback is stored before the chooser launches, so onActivityResult can
                // answer it later.
                this@WebActivity.filePathCallback = filePathCallback
                // 创建文件选择Intent
                val intent = createFileChooserIntent(acceptTypes)
                try {
                    // 启动选择器并设置结果码
                    startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_RESULT_CODE)
                    return true // 已处理回调
                } catch (e: Exception) {
                    // If no chooser can start, the page is answered right away with null.
                    filePathCallback.onReceiveValue(null) // 失败时回传空结果
                    return false
                }
            }
        }

        val ws: WebSettings = binding.webView.settings //获取WebSettings类的一个实例
        ws.loadWithOverviewMode=true
        ws.javaScriptEnabled = true
        ws.cacheMode = WebSettings.LOAD_DEFAULT
        // 辅助 WebView 设置处理关于页面跳转，页面请求等操作
        binding.webView.webViewClient = object : WebViewClient() {

            //实现URL重定向
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // 支付模式：拦截常见 App 支付 scheme，交给系统打开收银台
                if (isPayMode && handlePayScheme(url)) {
                    return true
                }
                // This older overload loads every non-payment URL in this same WebView and reports
                // it as handled.
                view.loadUrl(url)
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request returns false, which lets the WebView load it by default.
                // Non-payment URLs also fall through to the default behavior.
                val url = request?.url?.toString() ?: return false
                if (isPayMode && handlePayScheme(url)) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        Log.e("青少年隐私协议", url)
        // 支付模式下携带 Referer 请求头加载页面
        if (isPayMode && !referer.isNullOrEmpty()) {
            val headers = HashMap<String, String>()
            // The isNullOrEmpty check above ensures referer is non-null here.
            headers["Referer"] = referer!!
            binding.webView.loadUrl(url, headers)
        } else {
            binding.webView.loadUrl(url)
        }
    }

    /**
     * 支付链接拦截
     * 监听常见App支付scheme，系统接管跳转到收银台
     */
    private fun handlePayScheme(url: String): Boolean {
        // Lowercasing with Locale.ROOT makes the scheme check case-insensitive on any device
        // locale.
        val lower = url.lowercase(Locale.ROOT)
        val isPayScheme = lower.startsWith("ttcjpay://") ||
                lower.startsWith("dypay://") ||
                lower.startsWith("alipays://") ||
                lower.startsWith("alipay://") ||
                lower.startsWith("weixin://") ||
                lower.startsWith("wechat://") ||
                // 非 http(s) 的自定义 scheme，也交给系统尝试
                (!lower.startsWith("http") && lower.contains("://"))
        if (isPayScheme) {
            // If no installed app can handle the URI, startActivity throws. The error is logged
            // and false is returned, so the caller handles the URL as a normal link.
            return try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // NEW_TASK opens the handling app in its own task, separate from this WebView's
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                true
            } catch (e: Exception) {
                Log.e(TAG, "handlePayScheme failed: $url", e)
                false
            }
        }
        return false
    }


    private fun setWebView(url: String) {
        binding.webView.isVerticalScrollBarEnabled=false
        binding.webView.isHorizontalScrollBarEnabled=false
        val ws: WebSettings = binding.webView.settings //获取WebSettings类的一个实例
        ws.loadWithOverviewMode=true
        ws.javaScriptEnabled = true
        ws.cacheMode = WebSettings.LOAD_DEFAULT
        // 要加载的data
        binding.webView.loadUrl(url)
        binding.webView.loadDataWithBaseURL ( null ,  url ,  "text/html" ,  "UTF-8" ,  null )
    }

    fun createFileChooserIntent(type: String) : Intent {
        val type = if (TextUtils.isEmpty(type)) "*/*" else type
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = type
        return i
    }
}
