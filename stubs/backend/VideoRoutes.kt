// Part of the backend replacement (stands in for the short-video server): the episode feed, the drama list,
// search, details with per-user history and collection, and reports of episodes that would not play,
// computed from data/video.json. An episode's url is an absolute URL on this server, which serves no video
// file (the host can't decode video); episodes listed under "noSource" have none.
package backend

import com.google.gson.JsonObject

internal fun Backend.videoRoutes() {
    val videos = Backend.json("video").asJsonObject.getAsJsonArray("videos").map { it.asJsonObject }
    fun JsonObject.text(name: String) = get(name).asString
    fun drama(video: JsonObject, collect: Boolean = false) =
        mapOf("id" to video.text("id"), "name" to video.text("name"), "cover" to video.text("cover"), "intro" to video.text("intro"), "collect" to collect)
    fun byId(id: String) = videos.find { it.text("id") == id } ?: throw ApiError(404, "短剧不存在")
    // Every episode of every drama, in order: the feed runs through them.
    val episodes = videos.flatMap { v ->
        val noSource = v.getAsJsonArray("noSource")?.map { it.asInt }.orEmpty()
        (1..v.get("episodes").asInt).map { i ->
            mapOf("videoId" to v.text("id"), "chapterId" to "${v.text("id")}-$i", "name" to v.text("name"), "chapterName" to "第${i}集",
                "url" to if (i in noSource) "" else "${baseUrl}video/${v.text("id")}/$i.mp4")
        }
    }

    // Each call gives the user's next 5 episodes, starting over after the last.
    route("api/video/home") { req ->
        val start = req.user.store["videoFeed"] as Int? ?: 0
        req.user.store["videoFeed"] = (start + 5) % episodes.size
        (0 until 5).map { episodes[(start + it) % episodes.size] }
    }

    route("api/video/list") { req ->
        mapOf("list" to page(videos, req.int("pageNo", 1), req.int("pageSize", 18)).map { drama(it) })
    }

    route("api/video/search") { req ->
        val word = req.str("word").trim()
        if (word.isEmpty()) throw ApiError(400, "关键字为空")
        videos.filter { it.text("name").contains(word) || it.text("intro").contains(word) }.map { drama(it) }
    }

    // Opening a drama moves it to the top of the user's history.
    route("api/video/details") { req ->
        val video = byId(req.str("videoId"))
        val history = req.user.list<String>("videoHistory")
        history.remove(video.text("id"))
        history.add(0, video.text("id"))
        drama(video, video.text("id") in req.user.list<String>("videoCollect"))
    }

    // Toggles the drama in the user's collection (latest first); answers whether it is collected now.
    route("api/video/collect") { req ->
        val id = byId(req.str("videoId")).text("id")
        val collect = req.user.list<String>("videoCollect")
        if (collect.remove(id)) false else true.also { collect.add(0, id) }
    }

    route("api/video/history") { req -> req.user.list<String>("videoHistory").map { drama(byId(it)) } }

    route("api/video/collectList") { req -> req.user.list<String>("videoCollect").map { drama(byId(it), true) } }

    route("api/video/resourceAnomaly") { req ->
        req.user.list<Map<String, String>>("videoAnomalies")
            .add(mapOf("videoId" to req.str("videoId"), "chapterId" to req.str("chapterId"), "type" to req.str("type")))
        true
    }
}
