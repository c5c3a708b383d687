/*
 * Adds the DeOldify route to a navigation graph and renders DeOldifyScreen there, handing it the
 * caller's back action.
 */
package com.evrimex.aimage.ui.dev.deoldify.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evrimex.aimage.ui.dev.deoldify.DeOldifyScreen

fun NavGraphBuilder.deOldify(
    navigateUp: () -> Unit
){
    composable<DeOldify> {
        DeOldifyScreen(navigateUp)
    }
}
