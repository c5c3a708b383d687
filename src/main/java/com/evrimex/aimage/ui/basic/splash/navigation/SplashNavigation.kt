/*
 * Registers the splash destination under the Splash route type and passes both navigation
 * callbacks unchanged to SplashScreen.
 */
package com.evrimex.aimage.ui.basic.splash.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.evrimex.aimage.ui.basic.privacy.navigation.PrivacyType
import com.evrimex.aimage.ui.basic.splash.SplashScreen

fun NavGraphBuilder.splashGraph(
    navigateToHome: () -> Unit,
    navigateToPrivacy: (PrivacyType) -> Unit,
) {
    composable<Splash> {
        SplashScreen(navigateToHome, navigateToPrivacy)
    }
}
