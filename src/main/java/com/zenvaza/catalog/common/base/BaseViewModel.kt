package com.zenvaza.catalog.common.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.data.repository.SystemRepository
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    val errorState = MutableLiveData<String>()

    private val loading = MutableLiveData<LoadingState>()
    val loadingState: LiveData<LoadingState> get() = loading

    /**
     * Runs [block] on the main thread; repositories switch to IO for the request. A failure goes
     * to [onError] with its message.
     */
    fun launchRequest(block: suspend () -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            loading.value = LoadingState.Loading
            try {
                block()
                loading.value = LoadingState.Success
            } catch (e: Exception) {
                LogUtil.e("BaseViewModel", "request failed: $e")
                loading.value = LoadingState.Error
                onError(e.message ?: e.toString())
            }
        }
    }

    /** Reports one user behaviour to the backend; the result is not used. */
    fun behaviorAdd(
        trigger: String, type: String, action: String, page: String, name: String,
        desc: String, content: String, page2: String, extra: String
    ) {
        viewModelScope.launch {
            try {
                SystemRepository().behaviorAdd(listOf(trigger, type, action, page, name, desc, content, page2, extra))
            } catch (e: Exception) {
                LogUtil.e("BaseViewModel", "behaviorAdd failed: ${e.message}")
            }
        }
    }
}
