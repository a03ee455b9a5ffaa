// Part of the backend replacement (stands in for the picture-set server): the picture list with title search
// and paging, and the images of one set, computed from data/picture.json. Image URLs are empty (nothing is
// fetched); a set's "images" is how many it holds.
package backend

internal fun Backend.pictureRoutes() {
    val sets = Backend.json("picture").asJsonObject.getAsJsonArray("pictures").map { it.asJsonObject }

    // A blank title lists every set.
    route("api/youliao/coimgHome") { req ->
        val title = req.str("title").trim()
        val list = sets.filter { it.get("name").asString.contains(title) }
            .map { mapOf("id" to it.get("id").asString, "name" to it.get("name").asString, "cover" to it.get("cover").asString) }
        mapOf("list" to page(list, req.int("pageNo", 1), req.int("pageSize", 20)))
    }

    route("api/youliao/coimgImages") { req ->
        val set = sets.find { it.get("id").asString == req.str("mid") } ?: throw ApiError(404, "图集不存在")
        mapOf("list" to List(set.get("images").asInt) { "" })
    }
}
