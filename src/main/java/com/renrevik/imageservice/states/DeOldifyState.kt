/*
 * Screen state for the deoldify tool. rememberDeOldifyState builds a DeOldifyState from the
 * current context and density, and deOldify passes AImageService.deOldify to the inherited
 * processImage as the call to make.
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

@Composable
fun rememberDeOldifyState(uri: Uri): DeOldifyState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Keyed by uri: the same uri keeps the same state across recompositions, and a new uri builds
    // a new one.
    return remember(uri) { DeOldifyState(context = context, density = density, uri = uri) }
}

class DeOldifyState(
    context: Context,
    density: Density,
    uri: Uri
) : AImageBasicState(
    context = context,
    density = density,
    uri = uri
) {
    fun deOldify() = processImage(AImageService::deOldify)
}
