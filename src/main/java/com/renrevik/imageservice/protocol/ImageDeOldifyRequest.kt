/*
 * Request body posted to /image/deoldify: the encoded source image alone.
 */
package com.renrevik.imageservice.protocol

import kotlinx.serialization.Serializable

@Serializable
class ImageDeOldifyRequest(val image: ByteArray)
