// Part of the backend replacement (stands in for the VIP and mine server): packages on sale, orders
// (never paid here), dress-up assets per user, the refund flow and phone unbinding, from data/vip.json.
package backend

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode

/** One order of a package; only a test may mark it paid. [refundStatus]: 0 none, 1 reviewing, 2 cancelled, 3 refunded. */
class VipOrder(val orderNo: String, val price: String, val days: Int) {
    var paid = false
    var paidAt = 0L
    var refundStatus = 0
}

private const val DAY_MS = 24 * 60 * 60 * 1000L
private val REFUND_TEXTS = listOf("", "退款审核中", "已撤销退款", "已退款")

internal fun Backend.vipRoutes() {
    val data = Backend.json("vip").asJsonObject
    val packages = data.getAsJsonObject("packages")
    val assets = data.getAsJsonArray("assets").map { it.asJsonObject }
    val refund = data.getAsJsonObject("refund")
    fun JsonObject.text(name: String) = get(name).asString

    route("api/vip/price/list") { req ->
        val list = packages.getAsJsonArray(req.str("type")) ?: throw ApiError(400, "没有该类套餐")
        list.map { it.asJsonObject.deepCopy().apply { remove("days") } }
    }

    fun orderOf(req: Req, orderNo: String): VipOrder =
        req.user.list<VipOrder>("vipOrders").firstOrNull { it.orderNo == orderNo } ?: throw ApiError(404, "订单不存在")
    fun orderView(order: VipOrder) =
        mapOf("orderNo" to order.orderNo, "payUrl" to "${baseUrl}page/pay?orderNo=${order.orderNo}", "paid" to order.paid)

    route("api/vip/order/create") { req ->
        val pkg = packages.entrySet().flatMap { it.value.asJsonArray }.map { it.asJsonObject }
            .firstOrNull { it.text("id") == req.str("priceId") } ?: throw ApiError(400, "套餐不存在")
        val orders = req.user.list<VipOrder>("vipOrders")
        val order = VipOrder("VO${req.user.id}-${orders.size + 1}", pkg.text("price"), pkg.get("days").asInt)
        orders.add(order)
        orderView(order)
    }
    route("api/vip/order/query") { orderView(orderOf(it, it.str("orderNo"))) }

    /** Free assets are everyone's, the others need VIP; each type has one in use, at first its first free one. */
    fun owned(user: User, asset: JsonObject) = asset.get("free").asBoolean || user.vip
    fun inUse(user: User, type: String): String? =
        user.store["dress$type"] as? String ?: assets.firstOrNull { it.text("type") == type && it.get("free").asBoolean }?.text("id")
    fun checkUser(req: Req) {
        if (req.str("userId") != req.user.id) throw ApiError(403, "用户不符")
    }

    route("api/asset/list") { req ->
        checkUser(req)
        val type = req.str("type")
        val used = inUse(req.user, type)
        assets.filter { it.text("type") == type }.map {
            mapOf(
                "userAssetId" to "${req.user.id}-${it.text("id")}", "assetName" to it.text("name"), "img" to it.text("img"),
                "unlock" to if (owned(req.user, it)) 1 else 0, "useDress" to if (it.text("id") == used) 1 else 0
            )
        }
    }
    route("api/asset/use") { req ->
        checkUser(req)
        val asset = assets.firstOrNull {
            "${req.user.id}-${it.text("id")}" == req.str("userAssetId") && it.text("type") == req.str("type")
        } ?: throw ApiError(404, "装扮不存在")
        if (!owned(req.user, asset)) throw ApiError(400, "您还未拥有该装扮哦~")
        if (req.str("status") == "1") req.user.store["dress${req.str("type")}"] = asset.text("id")
        true
    }

    fun paidOrder(req: Req): VipOrder {
        val order = orderOf(req, req.str("orderId"))
        if (!order.paid) throw ApiError(400, "订单未支付")
        return order
    }
    fun refundView(order: VipOrder) =
        mapOf("status" to order.refundStatus, "statusText" to REFUND_TEXTS[order.refundStatus])

    // The refundable order is the latest paid one not yet refunded.
    route("api/refund/config") { req ->
        val order = req.user.list<VipOrder>("vipOrders").filter { it.paid && it.refundStatus != 3 }.maxByOrNull { it.paidAt }
        mapOf(
            "orderId" to order?.orderNo, "activateTime" to order?.paidAt,
            "adEnabled" to refund.get("adEnabled").asBoolean, "adCount" to refund.get("adCount").asInt
        )
    }
    // Refunds the share of the days not used: the whole price when none was used, nothing when all were.
    route("api/refund/preview") { req ->
        val order = paidOrder(req)
        val usedDays = ((System.currentTimeMillis() - order.paidAt) / DAY_MS).toInt().coerceIn(0, order.days)
        val price = BigDecimal(order.price)
        val daily = price.divide(BigDecimal(order.days), 2, RoundingMode.HALF_UP)
        val amount = (price * BigDecimal(order.days - usedDays)).divide(BigDecimal(order.days), 2, RoundingMode.HALF_UP)
        mapOf(
            "refundType" to if (usedDays == 0) 1 else 0, "refundAmount" to amount.toDouble(),
            "totalDays" to order.days, "usedDays" to usedDays, "dailyPrice" to daily.toDouble(),
            "refundChannelTips" to refund.text("channelTips"), "arrivalTips" to refund.text("arrivalTips"),
            "orderNo" to order.orderNo
        )
    }
    route("api/refund/apply") { req ->
        val order = paidOrder(req)
        if (order.refundStatus == 1 || order.refundStatus == 3) throw ApiError(400, "该订单已申请退款")
        order.refundStatus = 1
        refundView(order)
    }
    route("api/refund/cancel") { req ->
        val order = paidOrder(req)
        if (order.refundStatus != 1) throw ApiError(400, "没有审核中的退款申请")
        order.refundStatus = 2
        refundView(order)
    }
    route("api/refund/detail") { refundView(paidOrder(it)) }

    // The web pages: customer service, the agreements, and a cashier that cannot take money.
    val pages = data.getAsJsonObject("pages")
    fun html(title: String, text: String) =
        Html("<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h3>$title</h3><p>$text</p></body></html>")
    for (name in listOf("service", "agreement", "privacy")) {
        route("page/$name") { html(pages.getAsJsonObject(name).text("title"), pages.getAsJsonObject(name).text("text")) }
    }
    route("page/pay") { html("收银台", "支付通道暂不可用，订单未支付。") }

    route("api/user/unbindPhone") { req ->
        if (req.user.phone.isNullOrEmpty()) throw ApiError(400, "您还未绑定手机")
        req.user.phone = null
        true
    }
}
