/*
 * Registers the Privacy route in a navigation graph. Each back-stack entry is decoded back into a
 * Privacy and passed to PrivacyScreen along with the caller's up action.
 */
package com.evrimex.aimage.ui.basic.privacy.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute

import com.evrimex.aimage.ui.basic.privacy.PrivacyScreen

fun NavGraphBuilder.privacyGraph(
    navigateUp: () -> Unit
) {
    composable<Privacy> { entry ->
        val privacy: Privacy = entry.toRoute()
        PrivacyScreen(
            navigateUp = navigateUp,
            privacy = privacy
        )
    } // Privacy
}
