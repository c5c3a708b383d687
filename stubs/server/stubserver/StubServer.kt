// Stand-in for the account, payment and statistics service (api.service.example and
// api.stats-host.example) that the app's com.renrevik.concentrate client posts to: one small HTTP
// server on this machine, in memory, answering the same paths in ProtoBuf with the app's own
// protocol classes. Non-200 replies carry a BadReply. It never marks a user paid: paying is a
// billing service, and this stand-in answers unpaid.
@file:OptIn(ExperimentalSerializationApi::class)

package stubserver

import com.renrevik.concentrate.protocol.BadReply
import com.renrevik.concentrate.protocol.app.AppControlReply
import com.renrevik.concentrate.protocol.app.AppControlRequest
import com.renrevik.concentrate.protocol.payment.AlipayCreateOrderReply
import com.renrevik.concentrate.protocol.payment.CreateOrderRequest
import com.renrevik.concentrate.protocol.payment.ProductsReply
import com.renrevik.concentrate.protocol.payment.ProductsRequest
import com.renrevik.concentrate.protocol.payment.WechatCreateOrderReply
import com.renrevik.concentrate.protocol.statistics.DownloadReply
import com.renrevik.concentrate.protocol.statistics.DownloadRequest
import com.renrevik.concentrate.protocol.user.DeleteAccountReply
import com.renrevik.concentrate.protocol.user.DeleteAccountRequest
import com.renrevik.concentrate.protocol.user.LoginReply
import com.renrevik.concentrate.protocol.user.LoginRequest
import com.renrevik.concentrate.protocol.user.RegisterReply
import com.renrevik.concentrate.protocol.user.RegisterRequest
import com.renrevik.concentrate.protocol.user.VipReply
import com.renrevik.concentrate.protocol.user.VipRequest
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.protobuf.ProtoBuf
import kotlinx.serialization.serializer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Properties
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** A request the stand-in refuses: answered with status 400 and a BadReply carrying the message. */
class StubRefusal(message: String) : Exception(message)

class StubServer(port: Int = 0, private val dataDir: File = File("stubs/data")) {
    private class Account(val password: String, val uniquely: String)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val accounts = ConcurrentHashMap<String, Account>()

    /** Download reports counted per "package/market". */
    val downloads = ConcurrentHashMap<String, Int>()

    /** Orders created, counted per "method/productId" (e.g. "wechat/1"). */
    val orders = ConcurrentHashMap<String, Int>()

    /** Requests received per path, answered or refused. */
    val requests = ConcurrentHashMap<String, Int>()
    val images = ImageStub(this) // the AI image service's /image/* paths (not AI), on this same server

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        route("/app/control") { request: AppControlRequest ->
            val flags = Properties().apply { File(dataDir, "app-control.properties").reader().use { load(it) } }
            fun flag(name: String) = flags.getProperty("${request.packageName}.$name")?.toBoolean()
                ?: throw StubRefusal("未知的应用")
            AppControlReply(flag("advertise"), flag("payment"), flag("trial"), flag("spare"))
        }
        route("/statistics/download") { request: DownloadRequest ->
            downloads.merge("${request.packageName}/${request.market}", 1, Int::plus)
            DownloadReply(success = true)
        }
        route("/user/register") { request: RegisterRequest ->
            val account = Account(request.password, request.uniquely)
            if (accounts.putIfAbsent(request.mobile, account) != null) throw StubRefusal("该手机号已注册")
            RegisterReply(request.mobile, account.uniquely, isVip = false)
        }
        route("/user/login") { request: LoginRequest ->
            val account = accounts[request.mobile] ?: throw StubRefusal("账号不存在")
            if (account.password != request.password) throw StubRefusal("密码错误")
            LoginReply(request.mobile, account.uniquely, isVip = false)
        }
        route("/user/delete_account") { request: DeleteAccountRequest ->
            val account = accounts[request.mobile]
            if (account == null || account.password != request.password) throw StubRefusal("手机号或密码错误")
            accounts.remove(request.mobile)
            DeleteAccountReply()
        }
        route("/user/vip") { _: VipRequest -> VipReply(isVip = false) }
        route("/payment/products") { _: ProductsRequest -> ProductsReply(products()) }
        route("/payment/wechat") { request: CreateOrderRequest ->
            val product = product(request.productId)
            orders.merge("wechat/${product.id}", 1, Int::plus)
            val prepayId = "prepay-" + UUID.randomUUID()
            val nonceStr = UUID.randomUUID().toString().replace("-", "")
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            WechatCreateOrderReply(
                appId = "wx-stub-${request.packageName}",
                partnerId = "stub-partner",
                prepayId = prepayId,
                packageValue = "Sign=WXPay",
                nonceStr = nonceStr,
                timestamp = timestamp,
                sign = sign("$prepayId&$nonceStr&$timestamp&${product.price}"),
            )
        }
        route("/payment/alipay") { request: CreateOrderRequest ->
            val product = product(request.productId)
            orders.merge("alipay/${product.id}", 1, Int::plus)
            val order = "app_id=stub&out_trade_no=${UUID.randomUUID()}&subject=${product.name}" +
                "&total_amount=${product.price.trimStart('¥')}&buyer=${request.uniquely}"
            AlipayCreateOrderReply(sign = "$order&sign=${sign(order)}")
        }
    }

    private fun products() = File(dataDir, "products.tsv").readLines()
        .filter { it.isNotBlank() && !it.startsWith("#") }
        .map { it.split('\t').let { (id, name, price) -> ProductsReply.Product(id.toInt(), name, price) } }

    private fun product(id: Int) = products().firstOrNull { it.id == id } ?: throw StubRefusal("商品不存在")

    /**
     * The sign here is an unkeyed SHA-256 hex digest of the text, unlike WeChat Pay and Alipay,
     * which sign orders with the merchant's secret key (Alipay with an RSA key), so these order
     * replies have only the shape of real ones.
     */
    private fun sign(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
        .joinToString("") { "%02x".format(it) }

    /** Answers POSTs to [path]: the body decoded as [Q], the reply encoded from [R]. */
    inline fun <reified Q, reified R> route(path: String, noinline handle: (Q) -> R) =
        route(path, serializer<Q>(), serializer<R>(), handle)

    fun <Q, R> route(path: String, request: KSerializer<Q>, reply: KSerializer<R>, handle: (Q) -> R) {
        server.createContext(path) { exchange ->
            requests.merge(path, 1, Int::plus)
            val (status, body) = try {
                val decoded = ProtoBuf.decodeFromByteArray(request, exchange.requestBody.readBytes())
                200 to ProtoBuf.encodeToByteArray(reply, handle(decoded))
            } catch (refusal: StubRefusal) {
                400 to ProtoBuf.encodeToByteArray(BadReply.serializer(), BadReply(refusal.message ?: ""))
            } catch (bad: Exception) {
                400 to ProtoBuf.encodeToByteArray(BadReply.serializer(), BadReply("请求无效: ${bad.message}"))
            }
            exchange.responseHeaders.add("Content-Type", "application/protobuf")
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}

/** Runs the stand-in on a port of this machine: the first argument, 8080 when none is given. */
fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("stub service at ${server.url}: run the app with -Daimage.service.url=${server.url}")
}
