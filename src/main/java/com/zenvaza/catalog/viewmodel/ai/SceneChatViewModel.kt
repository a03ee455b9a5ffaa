/*
 * Enters one scene by id. The entry data is posted to sceneEnterResult, and a failure goes to
 * errorState.
 */
package com.zenvaza.catalog.viewmodel.ai

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.ai.SceneEnterData
import com.zenvaza.catalog.data.repository.AiRepository

class SceneChatViewModel : BaseViewModel() {
    private val repository = AiRepository()
    val sceneEnterResult = MutableLiveData<SceneEnterData>()

    fun sceneEnter(sceneId: String) {
        launchRequest({ sceneEnterResult.value = repository.sceneEnter(sceneId) }) { errorState.value = it }
    }
}
