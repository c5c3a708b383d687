/*
 * Registers the Mine destination in a navigation graph, keyed by the Mine route object, and hands
 * the caller's navigation callbacks straight to MineScreen.
 */
package com.evrimex.aimage.ui.basic.mine.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.evrimex.aimage.ui.basic.mine.MineScreen
import com.evrimex.aimage.ui.basic.privacy.navigation.PrivacyType

fun NavGraphBuilder.mineGraph(
    navigateUp: () -> Unit,
    navigateToAbout: () -> Unit,
    navigateToFeedback: () -> Unit,
    navigateToPrivacy: (PrivacyType) -> Unit,
    navigateToLogin: () -> Unit,
    navigateToDeleteAccount: () -> Unit,
) = composable<Mine>(deepLinks = listOf()) {
    // The callbacks are passed by position, so their order must match MineScreen's parameters.
    MineScreen(navigateUp, navigateToAbout, navigateToFeedback, navigateToPrivacy, navigateToLogin, navigateToDeleteAccount)
}
