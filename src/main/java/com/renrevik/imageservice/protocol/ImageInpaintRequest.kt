package com.renrevik.imageservice.protocol

import kotlinx.serialization.Serializable

/**
 * mask is a PNG of the image's size: white where the image is to be filled in, black elsewhere.
 */
@Serializable
class ImageInpaintRequest(
    val image: ByteArray,
    val mask: ByteArray,
)
