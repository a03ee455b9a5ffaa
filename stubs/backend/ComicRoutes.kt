// Part of the backend replacement (stands in for the comic server): comic home, ranking, class page
// and search, computed from data/comic.json.
package backend

import com.google.gson.JsonObject

internal fun Backend.comicRoutes() {
    val data = Backend.json("comic").asJsonObject
    val comics = data.getAsJsonArray("comics").map { it.asJsonObject }
    val hotSearch = data.getAsJsonArray("hotSearch").map { it.asJsonObject.deepCopy() }
    fun JsonObject.num(name: String) = get(name).asInt
    fun JsonObject.text(name: String) = get(name).asString

    // A home page per label: GIRL shows 耽美/韩漫, BOY 国漫/日漫; the special comics are its banners.
    route("api/comic/home") { req ->
        val categories = if (req.str("label") == "GIRL") listOf("耽美", "韩漫") else listOf("国漫", "日漫")
        val own = comics.filter { it.text("category") in categories }
        mapOf(
            "banners" to own.filter { it.get("special").asBoolean }.map {
                mapOf("comicId" to it.text("id"), "title" to it.text("name"), "sortWeight" to it.num("monthHot"))
            },
            "list" to own.sortedByDescending { it.num("hot") }
        )
    }

    // type: danman = 耽美, hanman = 韩漫; sort: ri = day, yue = month, zong = all time.
    route("api/comic/ranking") { req ->
        val category = if (req.str("type") == "hanman") "韩漫" else "耽美"
        val key = when (req.str("sort")) { "ri" -> "dayHot"; "yue" -> "monthHot"; else -> "hot" }
        val list = comics.filter { it.text("category") == category }.sortedByDescending { it.num(key) }
        mapOf("list" to page(list, req.int("pageNo", 1), req.int("pageSize", 20)))
    }

    // Filters: classType = category, serialize = 连载/完结 ("全部" = any), classId = a tag ("0" = any).
    route("api/comic/classPage") { req ->
        val serialize = req.str("serialize", "全部")
        val classId = req.str("classId", "0")
        var list = comics.filter {
            it.text("category") == req.str("classType") &&
                (serialize == "全部" || it.text("status") == serialize) &&
                (classId == "0" || it.getAsJsonArray("tags").any { t -> t.asString == classId })
        }
        if (req.str("sort") == "hot") list = list.sortedByDescending { it.num("hot") }
        mapOf("list" to page(list, req.int("pageNo", 1), req.int("pageSize", 18)))
    }

    route("api/comic/hotSearch") { hotSearch }

    // Matches name, author or a tag; a search for a hot keyword raises its count.
    route("api/comic/search") { req ->
        val keyword = req.str("keyword").trim()
        hotSearch.find { it.text("searchKeyword") == keyword }?.let { it.addProperty("searchCount", it.num("searchCount") + 1) }
        comics.filter {
            it.text("name").contains(keyword) || it.text("author").contains(keyword) ||
                it.getAsJsonArray("tags").any { t -> t.asString.contains(keyword) }
        }
    }
}
