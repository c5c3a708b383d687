package com.renrevik.imageservice.states

import androidx.annotation.DrawableRes

import com.renrevik.imageservice.protocol.ImageAnimeRequest

/**
 * One anime style: what is sent to the service, and the sample image shown for picking it.
 */
data class AnimeStyle(
    val style: ImageAnimeRequest.Styles,
    @DrawableRes val imageRes: Int,
)
