/*
 * Registers HomeScreen under the Home route, passing both navigation callbacks straight through.
 */
package com.evrimex.aimage.ui.dev.home.navigation

import androidx.compose.animation.fadeIn
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evrimex.aimage.navigation.TrialRoute
import com.evrimex.aimage.ui.dev.home.HomeScreen

fun NavGraphBuilder.homeGraph(
    navigateToMine: () -> Unit,
    navigateToRoute: (TrialRoute) -> Unit,
) = composable<Home>(
    enterTransition = { fadeIn() },
    exitTransition = null,
    popEnterTransition = { fadeIn() },
    popExitTransition = null,
) {
    HomeScreen(
        navigateToMine,
        navigateToRoute,
    )
}
