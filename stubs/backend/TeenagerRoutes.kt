// Part of the backend replacement (stands in for the teen-mode server): teen sections built from data/comic.json
// (one per category, leaving out 耽美 and the special comics), a section's pages, and the user's teen-mode
// password.
package backend

internal fun Backend.teenagerRoutes() {
    val comics = Backend.json("comic").asJsonObject.getAsJsonArray("comics").map { it.asJsonObject }
        .filter { it.get("category").asString != "耽美" && !it.get("special").asBoolean }
        .sortedByDescending { it.get("hot").asInt }
    fun section(name: String) = comics.filter { it.get("category").asString == name }
        .map { mapOf("id" to it.get("id").asString, "name" to it.get("name").asString, "cover" to it.get("cover").asString) }
    val names = comics.map { it.get("category").asString }.distinct()

    // Each section with its 6 hottest comics.
    route("api/teenager/list") { names.map { mapOf("name" to it, "list" to section(it).take(6)) } }

    route("api/teenager/pageByName") { req ->
        mapOf("list" to page(section(req.str("name")), req.int("pageNo", 1), req.int("pageSize", 30)))
    }

    route("api/teenager/setPwd") { req ->
        val pwd = req.str("pwd")
        if (pwd.isEmpty()) throw ApiError(400, "密码为空")
        req.user.store["teenagerPwd"] = pwd
        true
    }

    // Whether code is the user's teen-mode password.
    route("api/teenager/verificationCode") { req ->
        req.user.store["teenagerPwd"] != null && req.user.store["teenagerPwd"] == req.str("code")
    }
}
