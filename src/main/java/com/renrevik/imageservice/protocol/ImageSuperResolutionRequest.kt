/*
 * Carries an image as raw bytes plus an integer scale for a super-resolution request. It is
 * serializable, and its equality and hashing go by array content.
 */
package com.renrevik.imageservice.protocol

import kotlinx.serialization.Serializable

@Serializable
data class ImageSuperResolutionRequest(
    val image: ByteArray,
    val scale: Int,
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImageSuperResolutionRequest

        if (!image.contentEquals(other.image)) return false
        return scale == other.scale
    }

    /**
     * Mixes the content hash with scale, so equal bytes and scale always hash alike.
     */
    override fun hashCode(): Int = image.contentHashCode() * 31 + scale
}
