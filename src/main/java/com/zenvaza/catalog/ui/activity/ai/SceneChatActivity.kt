/*
 * Shows the header of a scene chat. It reads the scene id, role id and role name from the
 * launching intent, asks the view model to enter the scene, and fills the role name, scene title
 * and round progress once the result arrives. The back button closes the screen, and the light
 * icon opens an inspiration dialog.
 */
package com.zenvaza.catalog.ui.activity.ai

import android.os.Bundle
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.databinding.ActivitySceneChatBinding
import com.zenvaza.catalog.ui.dialog.ai.SceneInspirationDialog
import com.zenvaza.catalog.viewmodel.ai.SceneChatViewModel

class SceneChatActivity : BaseActivity<ActivitySceneChatBinding, SceneChatViewModel>() {


    /**
     * This is read lazily on first access, and it falls back to "0" when the extra is missing.
     */
    val sceneId by lazy {
        intent.getStringExtra(EXTRA_SCENE_ID) ?: "0"
    }
    val roleId by lazy {
        intent.getStringExtra(EXTRA_ROLE_ID) ?: "0"
    }
    val roleName by lazy {
        intent.getStringExtra(EXTRA_ROLE_NAME) ?: ""
    }

    override fun getViewBinding(): ActivitySceneChatBinding {
        return ActivitySceneChatBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<SceneChatViewModel> {
        return SceneChatViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every creation, so a recreated activity enters the scene again.
        viewModel.sceneEnter(sceneId)
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.sceneEnterResult.observe(this) {
            LogUtil.d(TAG, "sceneEnterResult: $it")
            binding.tvCharacterName.text = roleName
            binding.tvSceneTitle.text = it.sceneName
            // For example, currentRound 3 and totalRounds 10 show "剧情进度：3/10".
            binding.tvSceneProgress.text = "剧情进度：${it.currentRound}/${it.totalRounds}"
        }
    }

    override fun initClick() {
        super.initClick()
        setupWindowInsetsForTopBar()
        // Insets are applied once with the default target and once to llBody.
        setupWindowInsetsForTopBar(binding.llBody)

        binding.btnBack.setOnClickListener { finish() }

        binding.ivLight.setOnClickListener {
            // Each tap creates and shows a new dialog.
            val inspirationDialog = SceneInspirationDialog(this)
            inspirationDialog.show()
        }

    }

    companion object {
        private const val TAG = "ShowTimeActivity"

        const val EXTRA_SCENE_ID = "sceneId"
        const val EXTRA_ROLE_ID = "roleId"
        const val EXTRA_ROLE_NAME = "roleName"
    }
}
