/*
 * Base for fragments that have a view binding and a ViewModel: the binding is inflated in
 * onCreateView, the ViewModel is obtained in onViewCreated, and then initObserver and initData run
 * in that order.
 */
package com.zenvaza.catalog.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment() {

    lateinit var binding: VB
    lateinit var viewModel: VM
    lateinit var mContext: Context

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun getViewModelClass(): Class<VM>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is reassigned each time the view is created, so it points at the current
        // view.
        binding = getViewBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to the fragment itself, not to its activity.
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        initObserver()
        initData()
    }

    open fun initData() {}

    open fun initObserver() {}
}
