// Backend replacement: config, login, the user, and the app-wide logs (see Backend.kt).
package backend

import com.google.gson.JsonObject

internal fun Backend.systemRoutes() {
    route("api/system/config") { config.deepCopy().apply { remove("version") } }
    route("api/system/info") { config.get("systemInfo") }

    /** A device id is the account: the same device gets the same user back, with a new token. */
    fun login(req: Req, umInit: Boolean): Map<String, Any?> {
        val deviceId = req.str("deviceId")
        if (deviceId.isBlank()) throw ApiError(400, "设备号为空")
        val user = userByDevice(deviceId)
        return mapOf("token" to issueToken(user), "umInit" to umInit, "channelId" to user.channelId, "subChannelId" to "")
    }
    route("api/user/loginByIdentity") { login(it, it.bool("umInit")) }
    route("api/user/login") { login(it, false) }
    route("api/user/loginValid") { req ->
        val valid = runCatching { req.user }.isSuccess
        mapOf("valid" to valid, "isInitUmid" to valid)
    }
    route("api/user/info") { it.user.info() }
    route("api/user/update") { req ->
        // A blank gender leaves the user's gender unchanged.
        val gender = req.str("gender").takeIf { it.isNotEmpty() }
        if (gender != null && gender !in listOf("男", "女", "未知")) throw ApiError(400, "性别无效")
        gender?.let { req.user.gender = it }
        req.str("nickname").trim().takeIf { it.isNotEmpty() }?.let { req.user.nickname = it }
        req.user.info()
    }
    route("api/user/privateZoneLayer") {
        mapOf("layer" to it.user.privateZoneLayer, "privateZoneVip" to it.user.privateZoneVip)
    }
    route("api/system/openApp") { req ->
        val records = req.user.list<String>("openRecords")
        ("r${req.user.id}-${records.size + 1}").also { records.add(it) }
    }
    route("api/system/closeApp") { req ->
        val id = req.str("recordsId")
        if (id !in req.user.list<String>("openRecords")) throw ApiError(404, "没有该打开记录")
        req.user.list<String>("closedRecords").add(id)
        id
    }
    route("api/system/errorLogs") { req ->
        req.user.list<JsonObject>("errorLogs").add(req.body)
        true
    }
    route("api/system/productSource") { req ->
        mapOf(
            "sourceType" to "channel", "currentType" to "app", "sourceChannelId" to req.user.channelId,
            "sourceSubChannelId" to "", "productCommission" to config.get("productCommission").asString
        )
    }
    /** The latest version, unless the app already has it or the user closed that update. */
    route("api/system/versionUpdate") { req ->
        val latest = config.getAsJsonObject("version")
        val id = latest.get("tksyVersionUpdateSubChannelId").asString
        if (req.str("version") == latest.get("version").asString || id in req.user.list<String>("closedUpdates")) {
            emptyMap<String, Any>()
        } else latest
    }
    route("api/system/closeVersionUpdate") { req ->
        req.user.list<String>("closedUpdates").add(req.str("id"))
        true
    }
    route("api/behavior/add") { req ->
        behaviors.add(Backend.gson.fromJson(req.body, Map::class.java).mapKeys { it.key.toString() })
        true
    }
    route("api/ad/behavior") { req ->
        adEvents.add(Backend.gson.fromJson(req.body, Map::class.java).mapKeys { it.key.toString() })
        true
    }
}
