// Backend replacement (the app's server can't be had): a small HTTP server on localhost only, on a free port,
// serving every endpoint of the app's Retrofit services from its own data files (stubs/backend/data). Each area's
// routes live in their own file (SystemRoutes.kt, ComicRoutes.kt, ...). It keeps every behaviour and ad event it
// receives so tests can read them. Payments always come back unpaid.
package backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executors

/** An error answer: the app sees [code] and the message. */
class ApiError(val code: Int, message: String) : Exception(message)

/** A route's answer that is a web page, sent as HTML as it is. */
class Html(val text: String)

/** One user of the backend, found by device id; [store] keeps each area's per-user lists and values. */
class User(val id: String, val deviceId: String) {
    var nickname: String = "用户$id"
    var gender: String? = null
    var phone: String? = null
    var vip = false
    var comicVip = false
    var novelVip = false
    var shortVideoVip = false
    var privateZoneVip = false
    var noRisk = true
    var privateZoneLayer = "LOW_VALUE"
    var channelId = "official"
    val store = HashMap<String, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> list(key: String): MutableList<T> = store.getOrPut(key) { mutableListOf<T>() } as MutableList<T>

    fun info() = mapOf(
        "id" to id, "nickname" to nickname, "gender" to gender, "phone" to phone, "vip" to vip,
        "comicVip" to comicVip, "novelVip" to novelVip, "shortVideoVip" to shortVideoVip,
        "privateZoneVip" to privateZoneVip, "noRisk" to noRisk
    )
}

/** One request: its JSON body and, when it carries a known token, its user. */
class Req(val path: String, val body: JsonObject, private val token: String?, private val backend: Backend) {
    fun str(name: String, def: String = ""): String =
        body.get(name)?.takeUnless { it.isJsonNull }?.asString ?: def

    fun int(name: String, def: Int = 0): Int = body.get(name)?.takeUnless { it.isJsonNull }?.asInt ?: def

    fun bool(name: String): Boolean = body.get(name)?.takeUnless { it.isJsonNull }?.asBoolean ?: false

    /** The signed-in user; a request without a valid token is refused with 401. */
    val user: User by lazy { backend.userByToken(token) ?: throw ApiError(401, "请先登录") }
}

class Backend private constructor() {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val routes = HashMap<String, (Req) -> Any?>()
    private val tokens = HashMap<String, User>()
    private val usersByDevice = LinkedHashMap<String, User>()

    val baseUrl: String get() = "http://localhost:${server.address.port}/"

    /** The app's configuration (from data/system.json); a test may change it before the app loads it. */
    val config: JsonObject = json("system").asJsonObject

    /** Every api/behavior/add body, every api/ad/behavior body, every path asked for, in order. */
    val behaviors: MutableList<Map<String, Any?>> = Collections.synchronizedList(mutableListOf())
    val adEvents: MutableList<Map<String, Any?>> = Collections.synchronizedList(mutableListOf())
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    init {
        systemRoutes()
        comicRoutes()
        comicDetailRoutes()
        novelRoutes()
        videoRoutes()
        pictureRoutes()
        teenagerRoutes()
        vipRoutes()
        aiRoutes()
        server.createContext("/") { handle(it) }
        server.executor = Executors.newFixedThreadPool(4)
        server.start()
    }

    fun route(path: String, handler: (Req) -> Any?) {
        routes[path] = handler
    }

    val users: Collection<User> get() = usersByDevice.values

    /** The user of [deviceId], made on first sight. */
    fun userByDevice(deviceId: String): User = synchronized(this) {
        usersByDevice.getOrPut(deviceId) { User((usersByDevice.size + 1).toString(), deviceId) }
    }

    fun userByToken(token: String?): User? = synchronized(this) { token?.let { tokens[it] } }

    /** Issues a new token for [user]. */
    fun issueToken(user: User): String = synchronized(this) {
        UUID.randomUUID().toString().also { tokens[it] = user }
    }

    fun stop() {
        server.stop(0)
        (server.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        requests.add(path)
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val answer = JsonObject()
        val handler = routes[path]
        if (handler == null) {
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
            return
        }
        try {
            val body = if (text.isBlank()) JsonObject() else gson.fromJson(text, JsonObject::class.java)
            val data = synchronized(this) { handler(Req(path, body, exchange.requestHeaders.getFirst("token"), this)) }
            if (data is Html) return send(exchange, data.text.toByteArray(), "text/html")
            answer.addProperty("code", 200)
            answer.addProperty("msg", "ok")
            answer.add("data", gson.toJsonTree(data))
        } catch (e: ApiError) {
            answer.addProperty("code", e.code)
            answer.addProperty("msg", e.message)
        } catch (e: Exception) {
            answer.addProperty("code", 500)
            answer.addProperty("msg", e.toString())
        }
        send(exchange, answer.toString().toByteArray(), "application/json")
    }

    private fun send(exchange: HttpExchange, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        val gson = Gson()

        fun start(): Backend = Backend()

        /** data/<name>.json from the class path. */
        fun json(name: String): JsonElement {
            val stream = Backend::class.java.getResourceAsStream("/backend/data/$name.json")
                ?: throw IllegalStateException("missing backend data $name")
            return stream.reader(Charsets.UTF_8).use { gson.fromJson(it, JsonElement::class.java) }
        }
    }
}

/** Page [pageNo] (from 1) of [pageSize] items. */
fun <T> page(list: List<T>, pageNo: Int, pageSize: Int): List<T> {
    val from = ((pageNo - 1) * pageSize).coerceAtLeast(0)
    if (pageSize <= 0 || from >= list.size) return emptyList()
    return list.subList(from, minOf(from + pageSize, list.size)).toList()
}
