package com.zenvaza.catalog.data.model.remote.ai

/** The user's chat with one role: its messages and the role's story scenes. */
data class CompanionData(
    val id: String = "",
    val roleId: String = "",
    val roleName: String = "",
    val intro: String = "",
    val messages: List<ChatMessage> = emptyList(),
    val scenes: List<SceneData> = emptyList(),
)
