/*
 * Shows the roles as a row of text labels and the chosen role's page in a child fragment
 * container. The role list loads from PartnerViewModel through rolesResult, and each valid reward
 * ad is sent back through roleUnlockAd. The answer arrives on roleUnlockResult and either reopens
 * the unlock dialog or opens the page. The purchase path stores the role in rechargeRole before
 * starting VIPPayActivity, and onActivityResult reads it back to refresh the list or schedule the
 * retain dialog. The retain dialog can lead back to the recharge dialog.
 */
package com.zenvaza.catalog.ui.fragment.ai

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.common.utils.mainHandler
import com.zenvaza.catalog.data.model.remote.ai.RoleData
import com.zenvaza.catalog.databinding.FragmentPartnerBinding
import com.zenvaza.catalog.ui.activity.RoleRetainCloseDelegate
import com.zenvaza.catalog.ui.activity.mine.VIPPayActivity
import com.zenvaza.catalog.ui.dialog.ai.RoleRechargeDialog
import com.zenvaza.catalog.ui.dialog.ai.RoleRetainDialog
import com.zenvaza.catalog.ui.dialog.ai.RoleUnlockDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.ai.PartnerViewModel

private const val ROLE_ICONS_PER_AD = 2
private const val ROLE_COMPANION_PURCHASE_SOURCE = "role_companion"
/**
 * onActivityResult handles only results that carry this code, so results of other activities
 * started from this fragment are ignored.
 */
private const val ROLE_RECHARGE_REQUEST_CODE = 93
/**
 * Delay before the retain dialog appears after a payment screen returns without RESULT_OK.
 */
private const val RECHARGE_DECISION_TIMEOUT_MILLIS = 1000L
/**
 * Total ad tasks the unlock dialog shows; setDoneCount supplies progress, so a role with adDone 1
 * shows 1 of 3.
 */
private const val LOCK_AD_TASK_COUNT = 3

/**
 * The AI tab: the roles along the top and the page of the picked one below. A locked role opens
 * by [LOCK_AD_TASK_COUNT] reward ads or by purchase; an unfinished purchase brings the retain prompt.
 */
class PartnerFragment : BaseFragment<FragmentPartnerBinding, PartnerViewModel>() {

    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    /**
     * Role whose purchase was last launched. It is set only by the recharge dialog's explore
     * action, and a null value makes onActivityResult ignore the result.
     */
    private var rechargeRole: RoleData? = null

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentPartnerBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = PartnerViewModel::class.java

    override fun initObserver() {
        viewModel.rolesResult.observe(viewLifecycleOwner) { showRoles(it) }
        // A role that is still locked needs more ads, so the dialog reopens with the new adDone.
        // An unlocked role opens at once, and the list reloads so its label loses the locked
        // suffix.
        viewModel.roleUnlockResult.observe(viewLifecycleOwner) { role ->
            if (role.locked) {
                showUnlock(role)
            } else {
                openRole(role)
                viewModel.roles()
            }
        }
        viewModel.errorState.observe(viewLifecycleOwner) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        viewModel.roles()
    }

    private fun showRoles(roles: List<RoleData>) {
        // Clearing first keeps repeated roles() calls from stacking duplicate labels.
        binding.roleBar.removeAllViews()
        roles.forEach { role ->
            binding.roleBar.addView(TextView(mContext).apply {
                text = if (role.locked) "${role.name}(未解锁)" else role.name
                setPadding(24, 16, 24, 16)
                // The role captured here is the one from this load, so its locked state updates
                // only after the next roles() call.
                setOnClickListener { if (role.locked) showUnlock(role) else openRole(role) }
            })
        }
        // The default page opens only when the container is empty, so a list refresh does not
        // replace the page the user picked. If every role is locked, no page opens.
        if (childFragmentManager.findFragmentById(R.id.page_container) == null) {
            roles.firstOrNull { !it.locked }?.let { openRole(it) }
        }
    }

    private fun openRole(role: RoleData) {
        val page = PartnerPageFragment().apply { arguments = Bundle().apply { putString(PartnerPageFragment.ARG_ROLE_ID, role.id) } }
        // replace keeps a single page in the container.
        childFragmentManager.beginTransaction().replace(R.id.page_container, page).commit()
    }

    /** Each valid reward counts one of the role's ad tasks on the backend. */
    private fun showUnlock(role: RoleData) {
        RoleUnlockDialog(requireActivity(), LOCK_AD_TASK_COUNT, adsViewModel)
            .setDoneCount(role.adDone)
            .setOnUnlockListener {
                AdShowManager.showRewardAd(requireActivity(), object : RewardAdStateDelegate(adsViewModel, "role_unlock") {
                    override fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                        super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                        // Only a valid reward reaches the backend; an invalid one leaves the count
                        // unchanged.
                        if (isRewardValid) viewModel.roleUnlockAd(role.id)
                    }
                }, App.isVip())
            }
            .setOnThinkAgainListener { showRecharge(role) }
            .show()
    }

    private fun showRecharge(role: RoleData) {
        RoleRechargeDialog(requireActivity(), adsViewModel)
            .setPrice("¥${role.price}")
            .setOnExploreListener {
                // The role must be stored before launching, since the result arrives later in
                // onActivityResult.
                rechargeRole = role
                val intent = Intent(mContext, VIPPayActivity::class.java)
                    .putExtra("priceId", role.priceId)
                    .putExtra("purchaseSource", ROLE_COMPANION_PURCHASE_SOURCE)
                    .putExtra("sourceId", role.id)
                    .putExtra("price", role.price)
                    .putExtra("title", role.name)
                startActivityForResult(intent, ROLE_RECHARGE_REQUEST_CODE)
            }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != ROLE_RECHARGE_REQUEST_CODE) return
        val role = rechargeRole ?: return
        if (resultCode == Activity.RESULT_OK) {
            // A successful purchase reloads the roles so the bought one appears unlocked.
            viewModel.roles()
        } else {
            // The user left the payment unpaid: after a short wait, try to keep them.
            mainHandler.postDelayed({ if (isAdded) showRetain(role) }, RECHARGE_DECISION_TIMEOUT_MILLIS)
        }
    }

    private fun showRetain(role: RoleData) {
        val dialog = RoleRetainDialog(requireActivity(), adsViewModel)
        dialog.setOnEnterListener {
            // Dismissing first keeps the retain dialog from staying under the reopened recharge
            // dialog, and the user can cycle retain, recharge and payment again.
            dialog.dismiss()
            showRecharge(role)
        }.setOnCloseListener {
            // Closing the retain dialog shows an interstitial ad instead of reopening the
            // purchase.
            AdShowManager.showIntersAd(activity, RoleRetainCloseDelegate(adsViewModel, "dialog"), App.isVip())
        }.show()
    }
}
