/*
 * Registers the ImageCleaner route in a navigation graph, rendering ImageCleanerScreen and handing
 * the caller's navigateUp straight through.
 */
package com.evrimex.aimage.ui.dev.cleaner.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evrimex.aimage.ui.dev.cleaner.ImageCleanerScreen

fun NavGraphBuilder.imageCleaner(navigateUp: () -> Unit) {
    composable<ImageCleaner> {
        ImageCleanerScreen(navigateUp = navigateUp)
    }
}
