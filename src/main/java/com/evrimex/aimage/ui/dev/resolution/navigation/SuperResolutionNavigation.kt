/*
 * Adds the super-resolution destination to a navigation graph, showing its screen and passing the
 * up-navigation callback through unchanged.
 */
package com.evrimex.aimage.ui.dev.resolution.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evrimex.aimage.ui.dev.resolution.SuperResolutionScreen

internal fun NavGraphBuilder.superResolutionGraph(navigateUp: () -> Unit) {
    composable<SuperResolution> {
        SuperResolutionScreen(navigateUp)
    }
}
