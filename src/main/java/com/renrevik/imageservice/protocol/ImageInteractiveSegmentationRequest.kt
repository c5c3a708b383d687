package com.renrevik.imageservice.protocol

import kotlinx.serialization.Serializable

/**
 * Every point clicked so far on the image, in its pixels; the reply is the selection mask.
 */
@Serializable
class ImageInteractiveSegmentationRequest(
    val image: ByteArray,
    val clicks: List<Point>,
) {
    @Serializable
    class Point(val x: Int, val y: Int)
}
