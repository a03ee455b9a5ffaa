package com.zenvaza.catalog.data.model.remote.ai

/** One past chat: its companion, role and last message. */
data class Records(val companionId: String? = null, val roleName: String = "", val content: String = "")
