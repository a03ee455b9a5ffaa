/*
 * Each public method runs one or two repository calls through request() and posts the answer to
 * its own LiveData. companion() and an unlocked send() both post to companionResult.
 */
package com.zenvaza.catalog.viewmodel.ai

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.ai.ChatUnlockCheckData
import com.zenvaza.catalog.data.model.remote.ai.CompanionData
import com.zenvaza.catalog.data.model.remote.ai.RoleData
import com.zenvaza.catalog.data.repository.AiRepository

/** The view model of the partner tab (roles) and of its page (one companion's chat). */
class PartnerViewModel : BaseViewModel() {
    private val repository = AiRepository()
    val rolesResult = MutableLiveData<List<RoleData>>()
    val roleUnlockResult = MutableLiveData<RoleData>()
    val companionResult = MutableLiveData<CompanionData>()
    val chatUnlockResult = MutableLiveData<ChatUnlockCheckData>()
    val chatRestoreResult = MutableLiveData<Boolean>()
    val feedbackResult = MutableLiveData<Boolean>()

    /**
     * One shared failure handler posts every error to errorState.
     */
    private fun request(block: suspend () -> Unit) = launchRequest(block) { errorState.value = it }

    fun roles() = request { rolesResult.value = repository.roles() }

    fun roleUnlockAd(roleId: String) = request { roleUnlockResult.value = repository.roleUnlockAd(roleId) }

    /**
     * Empty strings are the defaults, so a caller can pass only a role id or only a companion id.
     */
    fun companion(roleId: String = "", companionId: String = "") =
        request { companionResult.value = repository.companion(roleId, companionId) }

    /** A locked chat posts how to reopen it and sends nothing. */
    fun send(companionId: String, content: String) = request {
        // The unlock check always runs first. If the chat is locked, only chatUnlockResult is
        // posted and chatSend is never called.
        val check = repository.chatUnlockCheck(companionId)
        if (check.locked) chatUnlockResult.value = check
        else companionResult.value = repository.chatSend(companionId, content)
    }

    /**
     * The ad's type, ecpm and unique id are passed through to the repository as given.
     */
    fun chatRestore(companionId: String, type: String, ecpm: String, adUniqueId: String) =
        request { chatRestoreResult.value = repository.chatRestore(companionId, type, ecpm, adUniqueId) }

    fun feedbackRole(role: String, scene: String) = request { feedbackResult.value = repository.feedbackRole(role, scene) }
}
