// Part of the backend replacement (stands in for the AI partner server): roles and their unlocking,
// chats, chat records, story scenes and feedback, from data/ai.json. It cannot think: a chat answer is
// the role's answer for a word found in the message, else the role's next plain reply, both from ai.json.
package backend

import com.google.gson.JsonObject

private class AiCompanion(val id: String, val roleId: String, var chatsLeft: Int) {
    val messages = mutableListOf<Map<String, Any>>()
}

@Suppress("UNCHECKED_CAST")
internal fun Backend.aiRoutes() {
    val data = Backend.json("ai").asJsonObject
    val roles = data.getAsJsonArray("roles").map { it.asJsonObject }
    fun JsonObject.text(name: String) = get(name).asString
    fun JsonObject.num(name: String) = get(name).asInt
    val taskCount = data.num("lockAdTaskCount")

    fun role(id: String) = roles.find { it.text("id") == id } ?: throw ApiError(404, "角色不存在")
    fun User.roleAds() = store.getOrPut("aiRoleAds") { HashMap<String, Int>() } as MutableMap<String, Int>
    fun User.locked(r: JsonObject) = r.get("locked").asBoolean && !vip && (roleAds()[r.text("id")] ?: 0) < taskCount
    fun User.roleView(r: JsonObject) = mapOf(
        "id" to r.text("id"), "name" to r.text("name"), "locked" to locked(r),
        "adDone" to (roleAds()[r.text("id")] ?: 0), "price" to r.text("price"), "priceId" to r.text("priceId")
    )
    fun User.companions() = list<AiCompanion>("aiCompanions")
    fun User.companion(id: String) = companions().find { it.id == id } ?: throw ApiError(404, "聊天不存在")
    fun companionView(c: AiCompanion) = role(c.roleId).let {
        mapOf("id" to c.id, "roleId" to c.roleId, "roleName" to it.text("name"), "intro" to it.text("intro"),
            "messages" to c.messages, "scenes" to it.getAsJsonArray("scenes"))
    }

    route("api/ai/roles") { req -> roles.map { req.user.roleView(it) } }

    // One watched ad counts one of a locked role's ad tasks; at the task count the role opens.
    route("api/ai/role/unlockAd") { req ->
        val r = role(req.str("roleId"))
        val ads = req.user.roleAds()
        if (req.user.locked(r)) ads[r.text("id")] = (ads[r.text("id")] ?: 0) + 1
        req.user.roleView(r)
    }

    // By companionId, or the user's companion of roleId (made with the role's greeting on first sight).
    route("api/ai/companion") { req ->
        val user = req.user
        if (req.str("companionId").isNotEmpty()) return@route companionView(user.companion(req.str("companionId")))
        val r = role(req.str("roleId"))
        if (user.locked(r)) throw ApiError(403, "角色未解锁")
        val c = user.companions().find { it.roleId == r.text("id") }
            ?: AiCompanion("${user.id}-${r.text("id")}", r.text("id"), data.num("freeChats")).also {
                it.messages.add(mapOf("fromUser" to false, "content" to r.text("greeting")))
                user.companions().add(it)
            }
        companionView(c)
    }

    // Locked when a non-VIP user has no chats left; reopened by ads (the role's way) until the
    // user's ad restores reach adRestoreLimit, then only by VIP.
    route("api/ai/chat/unlockCheck") { req ->
        val user = req.user
        val c = user.companion(req.str("companionId"))
        val restores = user.list<Map<String, String>>("aiRestores").size
        val type = if (restores >= data.num("adRestoreLimit")) "vip" else role(c.roleId).text("unlock")
        val popup = data.getAsJsonObject("popups").getAsJsonObject(type)
        mapOf("locked" to (!user.vip && c.chatsLeft <= 0), "unlockType" to type, "adGroupId" to "${c.id}-$restores",
            "popupTitle" to popup.text("title"), "popupSubTitle" to popup.text("subTitle"),
            "adWatchCount" to role(c.roleId).num("adWatchCount"))
    }

    route("api/ai/chat/send") { req ->
        val user = req.user
        val c = user.companion(req.str("companionId"))
        val content = req.str("content").trim()
        if (content.isEmpty()) throw ApiError(400, "消息为空")
        if (!user.vip && c.chatsLeft <= 0) throw ApiError(403, "免费聊天次数已用完")
        val r = role(c.roleId)
        val replies = r.getAsJsonArray("replies")
        val answer = r.getAsJsonObject("answers").entrySet().firstOrNull { content.contains(it.key) }?.value?.asString
            ?: replies[c.messages.count { it["fromUser"] == true } % replies.size()].asString
        c.messages.add(mapOf("fromUser" to true, "content" to content))
        c.messages.add(mapOf("fromUser" to false, "content" to answer))
        if (!user.vip) c.chatsLeft--
        companionView(c)
    }

    route("api/ai/chat/restore") { req ->
        val user = req.user
        val c = user.companion(req.str("companionId"))
        val restores = user.list<Map<String, String>>("aiRestores")
        if (req.str("type") != "ad" || restores.size >= data.num("adRestoreLimit")) throw ApiError(403, "无法恢复聊天")
        restores.add(mapOf("companionId" to c.id, "ecpm" to req.str("ecpm"), "adUniqueId" to req.str("adUniqueId")))
        c.chatsLeft += data.num("restoreChats")
        true
    }

    // The user's chats, newest first, each with its last message; a non-empty id keeps that role's.
    route("api/ai/companion/records") { req ->
        val id = req.str("id")
        val list = req.user.companions().filter { it.messages.size > 1 && (id.isEmpty() || it.roleId == id) }.reversed()
            .map { mapOf("companionId" to it.id, "roleName" to role(it.roleId).text("name"), "content" to it.messages.last()["content"]) }
        mapOf("list" to page(list, req.int("pageNo", 1), req.int("pageSize", 20)))
    }

    // Each entry plays the scene's next round, up to its last.
    route("api/ai/scene/enter") { req ->
        val id = req.str("sceneId")
        val scene = roles.flatMap { it.getAsJsonArray("scenes").map { s -> s.asJsonObject } }.find { it.text("id") == id }
            ?: throw ApiError(404, "场景不存在")
        val rounds = req.user.store.getOrPut("aiSceneRounds") { HashMap<String, Int>() } as MutableMap<String, Int>
        rounds[id] = minOf((rounds[id] ?: 0) + 1, scene.num("totalRounds"))
        mapOf("sceneName" to scene.text("name"), "currentRound" to rounds[id], "totalRounds" to scene.num("totalRounds"))
    }

    route("api/ai/feedback") { req ->
        val role = req.str("role").trim()
        val scene = req.str("scene").trim()
        if (role.isEmpty() || scene.isEmpty()) throw ApiError(400, "反馈内容不能为空")
        req.user.list<Map<String, String>>("aiFeedback").add(mapOf("role" to role, "scene" to scene))
        true
    }
}
