/*
 * Download statistics call: it reports a package and its market, and the reply only says whether
 * that succeeded.
 */
package com.renrevik.concentrate.protocol.statistics

import com.renrevik.concentrate.constants.Market
import kotlinx.serialization.Serializable

@Serializable
data class DownloadRequest(
    val packageName: String,
    val market: Market,
)

@Serializable
data class DownloadReply(
    val success: Boolean,
)
