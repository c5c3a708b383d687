/*
 * Registers the About route in a navigation graph and renders AboutScreen with the caller's back
 * action.
 */
package com.evrimex.aimage.ui.basic.about.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evrimex.aimage.ui.basic.about.AboutScreen

fun NavGraphBuilder.aboutGraph(
    navigateUp: () -> Unit
) {
    composable<About> { AboutScreen(navigateUp) }
}
