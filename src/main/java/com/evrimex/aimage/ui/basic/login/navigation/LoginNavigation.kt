/*
 * Registers the login destination on a navigation graph under the Login route, and passes the
 * caller's four navigation callbacks unchanged to LoginScreen.
 */
package com.evrimex.aimage.ui.basic.login.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evrimex.aimage.ui.basic.login.LoginScreen
import com.evrimex.aimage.ui.basic.privacy.navigation.PrivacyType

fun NavGraphBuilder.loginGraph(
    navigateUp: () -> Unit,
    navigateToHome: () -> Unit,
    navigateToRegister: () -> Unit,
    navigateToPrivacy: (PrivacyType) -> Unit
) {
    // Type-safe routes need a serializable type, which is why Login is annotated @Serializable.
    composable<Login> {
        LoginScreen(
            navigateUp = navigateUp,
            navigateToHome = navigateToHome,
            navigateToRegister = navigateToRegister,
            navigateToPrivacy = navigateToPrivacy
        )
    }
}
