package com.renrevik.imageservice.protocol

import kotlinx.serialization.Serializable

/**
 * The body of every reply whose status is not 200.
 */
@Serializable
class BadReply(val message: String)
