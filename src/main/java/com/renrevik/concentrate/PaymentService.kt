/*
 * Lists products and creates Alipay or WeChat payment orders by posting protobuf-encoded requests
 * to the payment service through the shared ktorClient. Each of the three methods follows the same
 * sequence. It builds the request and posts it. It rejects any non-200 status by decoding the body
 * as BadReply and throwing the exception that toServiceException builds. Only then does it decode
 * the typed reply. The two order methods send the same CreateOrderRequest and differ only in
 * endpoint and reply type.
 */
package com.renrevik.concentrate

import com.renrevik.concentrate.constants.Market
import com.renrevik.concentrate.protocol.BadReply
import com.renrevik.concentrate.protocol.payment.AlipayCreateOrderReply
import com.renrevik.concentrate.protocol.payment.CreateOrderRequest
import com.renrevik.concentrate.protocol.payment.ProductsReply
import com.renrevik.concentrate.protocol.payment.ProductsRequest
import com.renrevik.concentrate.protocol.payment.WechatCreateOrderReply
import com.renrevik.concentrate.service.ktorClient
import com.renrevik.concentrate.service.toServiceException

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

object PaymentService {
    /**
     * 获取全部产品
     */
    suspend fun products(packageName: String): ProductsReply {
        val request = ProductsRequest(packageName)
        val response = ktorClient.post {
            url("https://api.service.example/payment/products")
            contentType(ContentType.Application.ProtoBuf)
            setBody(request)
        }
        // The error body is decoded and thrown before the success decode, so a failed call never
        // returns a ProductsReply.
        if (response.status != HttpStatusCode.OK) {
            throw response.body<BadReply>().toServiceException()
        }
        return response.body<ProductsReply>()
    }

    /**
     * 支付宝支付
     */
    suspend fun paymentAlipay(
        packageName: String,
        market: Market,
        uniquely: String,
        productId: Int,
    ): AlipayCreateOrderReply {
        // The WeChat method below builds this same CreateOrderRequest, so changing its fields or
        // argument order affects both payment paths.
        val request = CreateOrderRequest(packageName, market, uniquely, productId)
        val response = ktorClient.post {
            url("https://api.service.example/payment/alipay")
            contentType(ContentType.Application.ProtoBuf)
            setBody(request)
        }
        if (response.status != HttpStatusCode.OK) {
            throw response.body<BadReply>().toServiceException()
        }
        return response.body<AlipayCreateOrderReply>()
    }

    /**
     * 微信支付
     */
    suspend fun paymentWechat(
        packageName: String,
        market: Market,
        uniquely: String,
        productId: Int,
    ): WechatCreateOrderReply {
        val request = CreateOrderRequest(packageName, market, uniquely, productId)
        val response = ktorClient.post {
            url("https://api.service.example/payment/wechat")
            contentType(ContentType.Application.ProtoBuf)
            setBody(request)
        }
        if (response.status != HttpStatusCode.OK) {
            // As with Alipay, the order-request arguments are echoed in no way here; a failure
            // surfaces only as the thrown service exception.
            throw response.body<BadReply>().toServiceException()
        }
        return response.body<WechatCreateOrderReply>()
    }
}
