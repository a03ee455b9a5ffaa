/*
 * Base for pages that have a view binding and a ViewModel. onCreate inflates and sets the binding,
 * obtains the ViewModel, wires an optional back view, and then calls initObserver, initData and
 * initClick in that order. Each resume asks IntersTimer to show its ad.
 */
package com.zenvaza.catalog.common.base

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.IntersTimer
import com.zenvaza.catalog.ui.dialog.LoadingDialog

abstract class BaseActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {

    private lateinit var vb: VB
    private lateinit var vm: VM
    /**
     * The dialog is created on first use, so pages that never show loading build none.
     */
    private val loading by lazy { LoadingDialog(this) }
    /**
     * The WebView is built only when bgWebView is first read.
     */
    private val webView by lazy { WebView(this) }

    @get:JvmName("bindingProp")
    val binding: VB get() = vb
    fun getBinding(): VB = vb

    @get:JvmName("viewModelProp")
    val viewModel: VM get() = vm
    fun getViewModel(): VM = vm

    @get:JvmName("loadingDialogProp")
    val loadingDialog: LoadingDialog get() = loading
    fun getLoadingDialog(): LoadingDialog = loading

    /** An off-screen WebView that the ad SDK uses for web ads. */
    val bgWebView: WebView get() = webView

    abstract fun getViewBinding(): VB

    abstract fun getViewModelClass(): Class<VM>

    open fun shouldShowGlobalFab(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = getViewBinding()
        setContentView(vb.root)
        // The ViewModel is obtained after setContentView and before the hooks, so initObserver can
        // already read viewModel.
        vm = ViewModelProvider(this)[getViewModelClass()]
        // A back view in the layout closes the page unless the page sets its own listener.
        vb.root.findViewById<View>(R.id.back)?.setOnClickListener { finish() }
        // The hooks run only once binding and viewModel exist; reading either earlier throws,
        // because both are lateinit.
        initObserver()
        initData()
        initClick()
    }

    override fun onResume() {
        super.onResume()
        IntersTimer.showAd()
    }

    open fun initObserver() {}

    open fun initData() {}

    open fun initClick() {}

    /** Pads [view] (the root when null) by the status bar so the top bar stays below it. */
    fun setupWindowInsetsForTopBar(view: View? = null) {
        val target = view ?: vb.root
        ViewCompat.setOnApplyWindowInsetsListener(target) { v, insets ->
            v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            insets
        }
    }

    fun showLoadingDialog() {
        // A finishing activity is skipped, so no dialog is shown over a page that is going away.
        if (!isFinishing) loading.show()
    }

    fun dismissLoadingDialog() {
        loading.dismiss()
    }
}
