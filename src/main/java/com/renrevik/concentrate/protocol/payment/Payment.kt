package com.renrevik.concentrate.protocol.payment

import com.renrevik.concentrate.constants.Market
import kotlinx.serialization.Serializable

@Serializable
data class ProductsRequest(
    val packageName: String,
)

@Serializable
data class ProductsReply(
    val value: List<Product>,
) {
    /**
     * A membership the user can buy; name and price are shown as the service sends them.
     */
    @Serializable
    data class Product(
        val id: Int,
        val name: String,
        val price: String,
    )
}

@Serializable
data class CreateOrderRequest(
    val packageName: String,
    val market: Market,
    val uniquely: String,
    val productId: Int,
)

/**
 * sign is the signed order string handed to the Alipay SDK.
 */
@Serializable
data class AlipayCreateOrderReply(
    val sign: String,
)

@Serializable
data class WechatCreateOrderReply(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String,
    val nonceStr: String,
    val timestamp: String,
    val sign: String,
)
