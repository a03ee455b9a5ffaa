// Part of the backend replacement (stands in for the novel server): novel home, details with chapters,
// reading history, favourites, "guess you like", search and classes, computed from data/novel.json.
package backend

private class Novel(
    val id: String, val name: String, val picH: String, val content: String, val className: String,
    val hot: Int, val chapterCount: Int,
)

internal fun Backend.novelRoutes() {
    val data = Backend.json("novel").asJsonObject
    val classes = data.getAsJsonArray("classes").map { it.asString }
    val novels = data.getAsJsonArray("novels").map { Backend.gson.fromJson(it, Novel::class.java) }
    val byHot = novels.sortedByDescending { it.hot }
    fun find(id: String) = novels.firstOrNull { it.id == id } ?: throw ApiError(404, "小说不存在")
    // Per user, newest first.
    fun Req.history() = user.list<String>("novelHistory")
    fun Req.favorites() = user.list<String>("novelFavorites")

    route("api/novel/home") {
        fun of(className: String) = byHot.filter { it.className == className }
        mapOf(
            "recommend" to byHot.take(8), "chunai" to of("纯爱"), "xiaoyuan" to of("校园"), "dushi" to of("都市"),
            "lingyi" to of("灵异"), "chuanyue" to of("穿越"), "wuxia" to of("武侠")
        )
    }

    // Opening a novel puts it on top of the user's reading history.
    route("api/novel/details") { req ->
        val novel = find(req.str("id"))
        req.history().remove(novel.id)
        req.history().add(0, novel.id)
        mapOf(
            "name" to novel.name, "picH" to novel.picH, "content" to novel.content, "className" to novel.className,
            "favorite" to (novel.id in req.favorites()),
            "bookChapter" to (1..novel.chapterCount).map { mapOf("id" to "${novel.id}-$it", "name" to "第${it}章") }
        )
    }

    route("api/novel/bookshelf") { req ->
        mapOf("list" to page(req.history().map(::find), req.int("pageNo", 1), req.int("pageSize", 10)))
    }

    route("api/novel/favorite/add") { req ->
        val id = find(req.str("id")).id
        if (id !in req.favorites()) req.favorites().add(0, id)
        true
    }

    route("api/novel/favorite/list") { req ->
        mapOf("list" to page(req.favorites().map(::find), req.int("pageNo", 1), req.int("pageSize", 10)))
    }

    // ids come as a list's text form, "[n1, n2]"; the answer tells whether any favourite was removed.
    route("api/novel/favorite/delete") { req ->
        val ids = req.str("ids").trim('[', ']').split(",").map { it.trim() }.filter { it.isNotEmpty() }
        req.favorites().removeAll(ids).toString()
    }

    // Novels not yet favourited, those of the favourites' classes first, then by popularity.
    route("api/novel/lovely") { req ->
        val favorites = req.favorites().map(::find)
        val liked = favorites.map { it.className }.toSet()
        (byHot - favorites.toSet()).sortedByDescending { it.className in liked }.take(6)
    }

    // A blank keyword or className does not filter.
    route("api/novel/search") { req ->
        val keyword = req.str("keyword").trim()
        val className = req.str("className")
        byHot.filter {
            (className.isEmpty() || it.className == className) &&
                (keyword.isEmpty() || it.name.contains(keyword) || it.className.contains(keyword))
        }
    }

    route("api/novel/classes") { classes }
}
