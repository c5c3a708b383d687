package com.renrevik.concentrate.protocol

import kotlinx.serialization.Serializable

/**
 * The body of every reply whose status is not 200.
 */
@Serializable
data class BadReply(
    val message: String,
)
