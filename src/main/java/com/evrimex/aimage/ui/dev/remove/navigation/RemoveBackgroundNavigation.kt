/*
 * Adds the background-removal destination to a navigation graph, showing its screen and passing
 * the up-navigation callback through.
 */
package com.evrimex.aimage.ui.dev.remove.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evrimex.aimage.ui.dev.remove.RemoveBackgroundScreen

internal fun NavGraphBuilder.removeBackground(navigateUp: () -> Unit) {
    composable<RemoveBackground> {
        RemoveBackgroundScreen(navigateUp)
    }
}
