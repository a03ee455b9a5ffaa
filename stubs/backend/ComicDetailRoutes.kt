// Part of the backend replacement (stands in for the comic server): a comic's details and chapters, chapter
// unlocking (reward ads, the ad server callback, the extra chapter bonus; chapter payments always stay unpaid),
// and each user's favourites and watch history. Comics come from data/comic.json.
package backend

import com.google.gson.JsonObject
import java.util.UUID

/** Viewer comments shown as barrage lines over a chapter. */
private val BARRAGES = listOf("前方高能", "画风太好看了", "催更催更", "这一话绝了", "主角好帅", "笑死我了", "第一次看，真香", "泪目")

internal fun Backend.comicDetailRoutes() {
    val comics = Backend.json("comic").asJsonObject.getAsJsonArray("comics").map { it.asJsonObject }
    fun JsonObject.text(name: String) = get(name).asString
    fun JsonObject.num(name: String) = get(name).asInt
    fun comic(id: String) = comics.find { it.text("id") == id } ?: throw ApiError(404, "漫画不存在")

    /** Chapter i of a comic has the id "<comicId>-<i>", i from 1. */
    fun chapterOf(chapterId: String): Pair<JsonObject, Int> {
        val c = comic(chapterId.substringBeforeLast('-'))
        val i = chapterId.substringAfterLast('-').toIntOrNull() ?: 0
        if (i < 1 || i > c.num("chapterCount")) throw ApiError(404, "章节不存在")
        return c to i
    }

    fun User.readable(c: JsonObject, i: Int) =
        vip || comicVip || i <= c.num("freeChapters") || "${c.text("id")}-$i" in list<String>("comicUnlocked")

    fun User.unlock(chapterId: String) = list<String>("comicUnlocked").let { if (chapterId !in it) it.add(chapterId) }

    fun User.watched(comicId: String) = list<String>("comicHistory").apply { remove(comicId); add(0, comicId) }

    fun shelf(ids: List<String>, req: Req) = mapOf("list" to page(ids, req.int("pageNo", 1), req.int("pageSize", 10)).map {
        val c = comic(it)
        mapOf("id" to it, "name" to c.text("name"), "cover" to c.text("cover"))
    })

    // Opening a comic puts it first in the watch history.
    route("api/comicDetails/userClicksOnComic") { req ->
        val c = comic(req.str("comicId"))
        val user = req.user
        val id = c.text("id")
        user.watched(id)
        mapOf(
            "comicInfo" to listOf("id", "name", "cover", "author", "intro", "category").associateWith { c.text(it) },
            "chapters" to (1..c.num("chapterCount")).map {
                mapOf("id" to "$id-$it", "name" to "第${it}话", "locked" to !user.readable(c, it))
            },
            "collected" to (id in user.list<String>("comicCollect")),
            // A special comic's chapters take three reward ads; the others one ad or a payment.
            "unlockModuleItem" to mapOf("unlockValue" to if (c.get("special").asBoolean) 3 else 1),
            "memberBean" to mapOf("id" to user.id)
        )
    }

    // type "3": the reward ads of the unlock dialog were watched, so the chapter unlocks first.
    route("api/comicDetails/userClicksOnChapter") { req ->
        val user = req.user
        val chapterId = req.str("chapterId")
        val (c, i) = chapterOf(chapterId)
        if (req.str("type") == "3") user.unlock(chapterId)
        val readable = user.readable(c, i)
        var taskToken = ""
        if (readable) {
            user.watched(c.text("id"))
            // Reading a chapter unlocked by an ad callback offers the extra bonus once, while a chapter is still locked.
            val offered = user.list<String>("comicBonusOffered")
            if (chapterId in user.list<String>("comicAdUnlocked") && chapterId !in offered &&
                (1..c.num("chapterCount")).any { !user.readable(c, it) }
            ) {
                offered.add(chapterId)
                taskToken = UUID.randomUUID().toString()
                user.list<String>("comicBonusTokens").add("$taskToken|${c.text("id")}")
            }
        }
        mapOf(
            "chapterId" to chapterId, "name" to "第${i}话", "readable" to readable, "taskToken" to taskToken,
            "barrages" to if (readable) BARRAGES.indices.map { BARRAGES[(it + i) % BARRAGES.size] } else emptyList()
        )
    }

    // The ad network's server callback for a watched reward ad: recorded, and the chapter unlocks.
    route("api/comicDetails/serverCallback") { req ->
        val user = req.user
        val chapterId = req.str("chapterId")
        chapterOf(chapterId)
        user.list<Map<String, String>>("comicAdCallbacks")
            .add(mapOf("ecpm" to req.str("ecpm"), "source" to req.str("source"), "chapterId" to chapterId))
        user.unlock(chapterId)
        user.list<String>("comicAdUnlocked").add(chapterId)
        true
    }

    // The extra bonus ad was watched: its token (usable once) unlocks the comic's next locked chapter.
    route("api/comicDetails/chapterExtraAdComplete") { req ->
        val user = req.user
        val tokens = user.list<String>("comicBonusTokens")
        val entry = tokens.find { it.substringBefore('|') == req.str("taskToken") }
            ?: throw ApiError(400, "福利已领取或已失效")
        tokens.remove(entry)
        val c = comic(entry.substringAfter('|'))
        val next = (1..c.num("chapterCount")).firstOrNull { !user.readable(c, it) }
        if (next == null) {
            "本漫画已全部解锁"
        } else {
            user.unlock("${c.text("id")}-$next")
            "追加福利：第${next}话已解锁"
        }
    }

    // The pay service can't be had: the order is recorded and comes back unpaid.
    route("api/comicDetails/pay") { req ->
        chapterOf(req.str("chapterId"))
        req.user.list<String>("comicPayOrders").add(req.str("chapterId"))
        false
    }

    route("api/comicDetails/collect/add") { req ->
        val id = comic(req.str("comicId")).text("id")
        req.user.list<String>("comicCollect").apply { remove(id); add(0, id) }
        true
    }

    route("api/comicDetails/collect/list") { req -> shelf(req.user.list("comicCollect"), req) }

    route("api/comicDetails/history/list") { req -> shelf(req.user.list("comicHistory"), req) }

    // type "collect" or "history"; true when something was removed.
    route("api/comicDetails/shelf/delete") { req ->
        val key = when (req.str("type")) {
            "collect" -> "comicCollect"
            "history" -> "comicHistory"
            else -> throw ApiError(400, "类型错误")
        }
        val ids = req.body.getAsJsonArray("ids")?.map { it.asString }.orEmpty()
        req.user.list<String>(key).removeAll(ids)
    }
}
