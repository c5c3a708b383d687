package com.renrevik.imageservice.protocol

import kotlinx.serialization.Serializable

@Serializable
class ImageAnimeRequest(
    val image: ByteArray,
    val style: Styles,
) {
    /**
     * Sent by ordinal, so the order here is the wire value.
     */
    enum class Styles { CUTE, HAYAO, JPFACE, SHINKAI, PORTRAITSKETCH }
}
