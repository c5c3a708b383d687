/*
 * Request body posted to /image/face_restoration: the encoded source image alone.
 */
package com.renrevik.imageservice.protocol

import kotlinx.serialization.Serializable

@Serializable
class ImageFaceRestorationRequest(val image: ByteArray)
