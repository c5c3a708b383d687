/*
 * Registers the face restoration route in a navigation graph and renders FaceRestorationScreen
 * with the back action; JvmName names the compiled class FaceRestorationKt.
 */
@file:JvmName("FaceRestorationKt")

package com.evrimex.aimage.ui.dev.face.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evrimex.aimage.ui.dev.face.FaceRestorationScreen

fun NavGraphBuilder.faceRestorationGraph(navigateUp: () -> Unit) {
    composable<FaceRestoration> {
        FaceRestorationScreen(navigateUp)
    }
}
