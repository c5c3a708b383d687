/*
 * Adds the anime destination to a navigation graph, showing the anime screen and passing on the
 * caller's back action.
 */
package com.evrimex.aimage.ui.dev.anime.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evrimex.aimage.ui.dev.anime.AnimeScreen

fun NavGraphBuilder.animeGraph(
    navigateUp: () -> Unit
) {
    // A type-safe destination, matched by the serializable Anime object rather than a route
    // string.
    composable<Anime> {
        AnimeScreen(
            navigateUp = navigateUp
        )
    }
}
