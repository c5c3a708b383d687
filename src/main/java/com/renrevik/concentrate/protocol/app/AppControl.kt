/*
 * App-control call: the service is sent the package, market and version, and it replies with four
 * feature switches.
 */
package com.renrevik.concentrate.protocol.app

import com.renrevik.concentrate.constants.Market
import kotlinx.serialization.Serializable

@Serializable
data class AppControlRequest(
    val packageName: String,
    val market: Market,
    val version: Int,
)

@Serializable
data class AppControlReply(
    val advertise: Boolean,
    val payment: Boolean,
    val trial: Boolean,
    val spare: Boolean,
)
