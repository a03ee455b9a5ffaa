/*
 * Shows one AI role's page and drives it through PartnerViewModel. initData asks for the companion
 * by role id, and each companionResult redraws the name, intro, message log and scene list through
 * showCompanion. Sending and opening a scene both rest on companionData, which stays null until
 * the first result arrives. When the view model reports a locked chat, showUnlockTip picks one of
 * three AITipDialog layouts by unlock type and wires a listener to it. The ad paths go through
 * AdShowManager with AdsViewModel delegates and App.isVip().
 */
package com.zenvaza.catalog.ui.fragment.ai

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.ai.ChatUnlockCheckData
import com.zenvaza.catalog.data.model.remote.ai.CompanionData
import com.zenvaza.catalog.databinding.FragmentPartnerPageBinding
import com.zenvaza.catalog.ui.activity.MainActivity
import com.zenvaza.catalog.ui.activity.ShowTimeAdapter
import com.zenvaza.catalog.ui.activity.ShowTimeItem
import com.zenvaza.catalog.ui.activity.ai.ChatRecordActivity
import com.zenvaza.catalog.ui.activity.ai.SceneChatActivity
import com.zenvaza.catalog.ui.dialog.LoadingDialog
import com.zenvaza.catalog.ui.dialog.ai.AITipDialog
import com.zenvaza.catalog.ui.dialog.ai.ChatMoreDialog
import com.zenvaza.catalog.ui.dialog.ai.FeedBackDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.ai.PartnerViewModel
import kotlin.jvm.internal.Ref

/** One role's page: its chat, its story scenes and the "more" menu. Argument [ARG_ROLE_ID]. */
class PartnerPageFragment : BaseFragment<FragmentPartnerPageBinding, PartnerViewModel>() {

    /**
     * Shared instance from App, handed to every ad delegate this page creates.
     */
    val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    /**
     * Null until the first companionResult; while it is null, send and openScene do nothing.
     */
    var companionData: CompanionData? = null
    var feedBackDialog: FeedBackDialog? = null
    private val scene = "ai_chat"
    /**
     * Lazy, so requireActivity first runs when lookAds uses it, by which time the fragment is
     * attached.
     */
    private val loadingDialog by lazy { LoadingDialog(requireActivity()) }
    /**
     * A tap on a scene row goes to openScene with that row's item.
     */
    private val sceneAdapter by lazy { ShowTimeAdapter(mContext) { openScene(it) } }

    /** A past chat picked in ChatRecordActivity opens here. */
    val chatRecordLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only an OK result carrying a companion id reloads. The reload comes back through
            // companionResult and redraws the whole page.
            result.data?.getStringExtra(ChatRecordActivity.EXTRA_COMPANION_ID)?.let { viewModel.companion(companionId = it) }
        }
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentPartnerPageBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = PartnerViewModel::class.java

    override fun initObserver() {
        // Each new companion replaces everything on the page through showCompanion.
        viewModel.companionResult.observe(viewLifecycleOwner, FunctionObserver { showCompanion(it) })
        viewModel.chatUnlockResult.observe(viewLifecycleOwner, FunctionObserver { showUnlockTip(it) })
        viewModel.chatRestoreResult.observe(viewLifecycleOwner, PartnerPageObserver { ToastUtil.showMessage("聊天已恢复，可以继续聊天了") })
        viewModel.feedbackResult.observe(viewLifecycleOwner, PartnerPageObserver { ToastUtil.showMessage("感谢反馈") })
        viewModel.errorState.observe(viewLifecycleOwner) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        binding.sceneList.layoutManager = LinearLayoutManager(mContext)
        binding.sceneList.adapter = sceneAdapter
        binding.btnMore.setOnClickListener {
            // A new dialog is built for each tap, with its listener bound to this fragment.
            ChatMoreDialog(requireActivity()).apply { moreListener = ChatMoreListener(this@PartnerPageFragment) }.show()
        }
        binding.btnSend.setOnClickListener {
            val text = binding.etInput.text.toString().trim()
            val companion = companionData
            // Nothing is sent if no companion is loaded yet or the trimmed text is empty. For
            // example, "  hi " is sent as "hi", and "   " is not sent at all.
            if (companion != null && text.isNotEmpty()) viewModel.send(companion.id, text)
        }
        // A missing argument becomes an empty role id; the request is still made.
        viewModel.companion(roleId = arguments?.getString(ARG_ROLE_ID) ?: "")
    }

    private fun showCompanion(companion: CompanionData) {
        companionData = companion
        binding.tvRoleName.text = companion.roleName
        binding.tvRoleIntro.text = companion.intro
        // The input and the old message views are cleared, so a reload never stacks on the
        // previous companion's text.
        binding.etInput.setText("")
        binding.messageList.removeAllViews()
        companion.messages.forEach {
            binding.messageList.addView(TextView(mContext).apply {
                // User lines are prefixed with 我 and the others with the role name, e.g. 我：你好.
                text = "${if (it.fromUser) "我" else companion.roleName}：${it.content}"
                setPadding(0, 8, 0, 8)
            })
        }
        // Posted so the scroll runs after the new rows are laid out; scrolling at once could stop
        // short of the last message.
        binding.messageScroll.post { binding.messageScroll.fullScroll(View.FOCUS_DOWN) }
        sceneAdapter.submitList(companion.scenes.map { ShowTimeItem(it.name, it.intro, it.reward) })
    }

    private fun openScene(item: ShowTimeItem) {
        val companion = companionData ?: return
        // Scenes are matched by name against the row title, so with duplicate names the first one
        // wins. If nothing matches, nothing opens.
        val sceneData = companion.scenes.firstOrNull { it.name == item.title } ?: return
        startActivity(
            Intent(mContext, SceneChatActivity::class.java)
                .putExtra(SceneChatActivity.EXTRA_SCENE_ID, sceneData.id)
                .putExtra(SceneChatActivity.EXTRA_ROLE_ID, companion.roleId)
                .putExtra(SceneChatActivity.EXTRA_ROLE_NAME, companion.roleName)
        )
    }

    /** The dialog that reopens a locked chat: by ads, by ads or the earn tab, or by VIP. */
    private fun showUnlockTip(check: ChatUnlockCheckData) {
        // The holder lets the sdk and ad listeners reach the dialog that is still being built in
        // this same expression.
        val ref = Ref.ObjectRef<AITipDialog>()
        // sdk offers an earn-coins button and an ad button, and vip offers a single membership
        // button. Any other value gets a single ad button.
        ref.element = when (check.unlockType) {
            "sdk" -> AITipDialog(requireActivity(), cancel = "去赚金币", sure = "看广告", checkData = check)
                .apply { tipListener = SdkTipListener(this@PartnerPageFragment, check.adGroupId, ref) }
            "vip" -> AITipDialog(requireActivity(), submit = "开通会员", checkData = check).apply { tipListener = vipTipListener }
            else -> AITipDialog(requireActivity(), submit = "看广告解锁", isAd = true, checkData = check)
                .apply { tipListener = AdTipListener(this@PartnerPageFragment, check.adGroupId, ref) }
        }
        ref.element.show()
    }

    private val vipTipListener = object : AITipDialog.AITipListener {
        // Switches to the VIP tab only when hosted by MainActivity; elsewhere the tap does
        // nothing.
        override fun submit() {
            (activity as? MainActivity)?.selectTab(R.id.navigation_vip)
        }

        override fun close() {
            // Closing the VIP prompt shows an interstitial, with App.isVip() passed to
            // AdShowManager.
            AdShowManager.showIntersAd(activity, PartnerPageVipCloseDelegate(adsViewModel), App.isVip())
        }

        override fun onShow(feedContainer: ViewGroup?) {
            // Without a container, no native ad is requested.
            if (feedContainer != null) {
                AdShowManager.showNativeAd(activity, feedContainer, PartnerPageVipShowDelegate(adsViewModel), App.isVip())
            }
        }
    }

    /**
     * Plays a reward ad for adGroupId. The delegate gets this fragment, the open tip dialog, the
     * loading dialog and the ai_chat scene, so what follows the ad is handled there.
     */
    fun lookAds(adGroupId: String, tipDialog: AITipDialog) {
        AdShowManager.showRewardAd(
            requireActivity(),
            PartnerPageLookAdsDelegate(adGroupId, this, tipDialog, adsViewModel, scene, loadingDialog),
            App.isVip()
        )
    }

    /** The earn tab, where the H5 tasks are. */
    fun goSDK() {
        (activity as? MainActivity)?.selectTab(R.id.navigation_earn)
    }

    companion object {
        const val ARG_ROLE_ID = "roleId"
    }
}
