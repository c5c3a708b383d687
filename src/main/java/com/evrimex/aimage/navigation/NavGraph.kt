/*
 * Builds the app's single navigation host: it creates the shared app state, starts at the splash
 * screen and registers every feature's destinations into one graph. Each feature graph gets only
 * callbacks, never the controller itself, so all moves between screens go through the app state's
 * helpers. Privacy pages are reached from splash, mine, register, login and payment. The home
 * screen's tool routes pass through the trial gate. Every key passed to navigate here must have a
 * matching destination registered in the builder below.
 */
package com.evrimex.aimage.navigation

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import com.evrimex.aimage.ui.basic.about.navigation.About
import com.evrimex.aimage.ui.basic.about.navigation.aboutGraph
import com.evrimex.aimage.ui.basic.delete.navigation.DeleteAccount
import com.evrimex.aimage.ui.basic.delete.navigation.deleteAccountGraph
import com.evrimex.aimage.ui.basic.feedback.navigation.Feedback
import com.evrimex.aimage.ui.basic.feedback.navigation.feedbackGraph
import com.evrimex.aimage.ui.basic.login.navigation.Login
import com.evrimex.aimage.ui.basic.login.navigation.loginGraph
import com.evrimex.aimage.ui.basic.mine.navigation.Mine
import com.evrimex.aimage.ui.basic.mine.navigation.mineGraph
import com.evrimex.aimage.ui.basic.payment.navigation.paymentGraph
import com.evrimex.aimage.ui.basic.privacy.navigation.Privacy
import com.evrimex.aimage.ui.basic.privacy.navigation.PrivacyType
import com.evrimex.aimage.ui.basic.privacy.navigation.privacyGraph
import com.evrimex.aimage.ui.basic.register.navigation.Register
import com.evrimex.aimage.ui.basic.register.navigation.registerGraph
import com.evrimex.aimage.ui.basic.splash.navigation.Splash
import com.evrimex.aimage.ui.basic.splash.navigation.splashGraph
import com.evrimex.aimage.ui.dev.anime.navigation.animeGraph
import com.evrimex.aimage.ui.dev.cleaner.navigation.imageCleaner
import com.evrimex.aimage.ui.dev.deoldify.navigation.deOldify
import com.evrimex.aimage.ui.dev.face.navigation.faceRestorationGraph
import com.evrimex.aimage.ui.dev.home.navigation.Home
import com.evrimex.aimage.ui.dev.home.navigation.homeGraph
import com.evrimex.aimage.ui.dev.remove.navigation.removeBackground
import com.evrimex.aimage.ui.dev.resolution.navigation.superResolutionGraph

/**
 * Takes no parameters; all navigation state comes from rememberAppState, so this composable is
 * meant to be called once near the root of the UI.
 */
@Composable
fun NavGraph(

) {
    // Holds the navController and the navigate, navigateUp, navigateToHome and
    // vipWithTrialNavigate helpers that every callback below delegates to.
    val state = rememberAppState()

    // The transition lambdas get the content's full height in pixels. On a 2000-pixel-tall screen,
    // a new screen slides in from 1000 pixels below, while the one it covers fades out over 200
    // ms. On back, the popped screen slides down its full 2000 pixels, while the revealed one
    // fades in over 200 ms.
    NavHost(
        modifier = Modifier
            .fillMaxSize(),
        navController = state.navController,
        startDestination = Splash,
        enterTransition = { slideInVertically { it / 2 } },
        exitTransition = { fadeOut(tween(200)) },
        popEnterTransition = { fadeIn(tween(200)) },
        popExitTransition = { slideOutVertically { it } },
        builder = remember(state) {
            {
                // Splash is the start destination. It leaves either for home or for a privacy
                // page, with the privacy type chosen by the splash screen itself.
                splashGraph(
                    navigateToHome = {
                        // Drop the splash screen from the back stack once home is shown
                        state.navController.navigate(Home) {
                            // With inclusive set, Splash itself is removed, not only the entries
                            // above it. Without it, pressing back on home would return to the
                            // splash screen.
                            popUpTo(Splash) { inclusive = true }
                        }
                    },
                    navigateToPrivacy = { privacyType ->
                        state.navigate(Privacy(privacyType))
                    }
                )
                // The privacy destination is registered once and serves every Privacy(type) key
                // pushed by the other graphs.
                privacyGraph(
                    navigateUp = state::navigateUp
                )
                // The mine screen is the hub for account pages. Its callbacks push About,
                // Feedback, Login, DeleteAccount or a privacy page on top of it.
                mineGraph(
                    navigateUp = state::navigateUp,
                    navigateToAbout = {
                        state.navigate(About)
                    },
                    navigateToFeedback = {
                        state.navigate(Feedback)
                    },
                    navigateToPrivacy = { privacyType ->
                        state.navigate(Privacy(privacyType))
                    },
                    navigateToLogin = {
                        state.navigate(Login)
                    },
                    navigateToDeleteAccount = {
                        state.navigate(DeleteAccount)
                    }
                )
                feedbackGraph(
                    navigateUp = state::navigateUp
                )
                aboutGraph(
                    navigateUp = state::navigateUp
                )
                // Registration can leave either by plain back or through navigateToHome. That
                // choice is made inside the register graph.
                registerGraph(
                    navigateUp = state::navigateUp,
                    navigateUpToHome = state::navigateToHome,
                    navigateToPrivacy = { privacyType ->
                        state.navigate(Privacy(privacyType))
                    }
                )
                // Login can push Register on top of itself. Home is reached through the shared
                // navigateToHome helper, not through the splash-style popUpTo used above.
                loginGraph(
                    navigateUp = state::navigateUp,
                    navigateToHome = state::navigateToHome,
                    navigateToRegister = {
                        state.navigate(Register)
                    },
                    navigateToPrivacy = { privacyType ->
                        state.navigate(Privacy(privacyType))
                    }
                )
                // After account deletion the graph can jump straight to home through the same
                // helper used by login and register.
                deleteAccountGraph(
                    navigateUp = state::navigateUp,
                    navigateToHome = state::navigateToHome
                )
                // The payment graph's privacy callback takes no argument and always opens the User
                // privacy type.
                paymentGraph(
                    navigateUp = state::navigateUp,
                    navigateToPrivacy = {
                        state.navigate(Privacy(PrivacyType.User))
                    }
                )
                // Tool taps go through the trial and payment gate. The key must match a destination
                // registered in this builder, or the controller rejects it at runtime.
                homeGraph(
                    navigateToMine = {
                        state.navigate(Mine)
                    },
                    navigateToRoute = { navKey ->
                        state.vipWithTrialNavigate(navKey)
                    }
                )
                // Each tool graph from here down receives only navigateUp. These screens are
                // entered from home through vipWithTrialNavigate, so they need no forward
                // callbacks.
                imageCleaner(
                    navigateUp = state::navigateUp
                )
                removeBackground(
                    navigateUp = state::navigateUp
                )
                deOldify(
                    navigateUp = state::navigateUp
                )
                animeGraph(
                    navigateUp = state::navigateUp
                )
                superResolutionGraph(
                    navigateUp = state::navigateUp
                )
                faceRestorationGraph(
                    navigateUp = state::navigateUp
                )
            }
        }
    )
}
