package com.renrevik.imageservice.protocol

import kotlinx.serialization.Serializable

/**
 * The 200 reply of every image call: the result image, encoded (JPEG or PNG).
 */
@Serializable
class ImageReply(val image: ByteArray)
