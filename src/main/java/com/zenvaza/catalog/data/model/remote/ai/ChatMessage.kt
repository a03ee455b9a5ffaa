/*
 * One chat line, where fromUser is true for the user's own text.
 */
package com.zenvaza.catalog.data.model.remote.ai

data class ChatMessage(val fromUser: Boolean = false, val content: String = "")
