/*
 * Adds the register screen to a navigation graph, passing its back, home and privacy actions to
 * caller-supplied callbacks.
 */
package com.evrimex.aimage.ui.basic.register.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.evrimex.aimage.ui.basic.privacy.navigation.PrivacyType
import com.evrimex.aimage.ui.basic.register.RegisterScreen

fun NavGraphBuilder.registerGraph(
    navigateUp: () -> Unit,
    navigateUpToHome: () -> Unit,
    navigateToPrivacy: (PrivacyType) -> Unit,
) {
    // Keyed by the serializable Register type, so navigating to Register shows this screen.
    composable<Register> {
        RegisterScreen(
            navigateUp = navigateUp,
            navigateUpToHome = navigateUpToHome,
            navigateToPrivacy = navigateToPrivacy,
        )
    }
}
