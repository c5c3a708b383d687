/*
 * Screen state for the super resolution tool. rememberSuperResolutionState builds a
 * SuperResolutionState from the current context and density, and superResolution hands the
 * inherited processImage a call that always asks for SUPER_RESOLUTION_SCALE.
 */
package com.renrevik.imageservice.states

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

import com.renrevik.imageservice.service.AImageService

/**
 * How many times larger the result is on each side than the (zoomUnification-shrunk) source.
 */
const val SUPER_RESOLUTION_SCALE = 2

@Composable
fun rememberSuperResolutionState(uri: Uri): SuperResolutionState {
    val context = LocalContext.current
    val density = LocalDensity.current
    return remember(uri) { SuperResolutionState(context = context, density = density, uri = uri) }
}

class SuperResolutionState(
    context: Context,
    density: Density,
    uri: Uri
) : AImageBasicState(
    context = context,
    density = density,
    uri = uri
) {
    /**
     * A lambda rather than a function reference, because the service call takes the scale as a
     * second argument and processImage passes only the image bytes.
     */
    fun superResolution() = processImage { AImageService.superResolution(it, SUPER_RESOLUTION_SCALE) }
}
