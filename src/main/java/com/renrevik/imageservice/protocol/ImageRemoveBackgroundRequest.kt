/*
 * Request body posted to /image/remove_background: the encoded source image alone.
 */
package com.renrevik.imageservice.protocol

import kotlinx.serialization.Serializable

@Serializable
class ImageRemoveBackgroundRequest(val image: ByteArray)
