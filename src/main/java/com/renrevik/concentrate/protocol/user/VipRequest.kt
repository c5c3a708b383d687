/*
 * Serializable request holding two strings, packageName and uniquely.
 */
package com.renrevik.concentrate.protocol.user

import kotlinx.serialization.Serializable

@Serializable
data class VipRequest(
    val packageName: String,
    val uniquely: String,
)
