/*
 * Shows a full-screen spinner centred on a surface while the splash state decides what happens
 * next, and lays a privacy dialog over it whenever the state's openPrivacyDialog flag is true.
 * Navigation home is started by the state, not by this screen.
 */
package com.evrimex.aimage.ui.basic.splash

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.evrimex.aimage.ui.basic.privacy.PrivacyDialog
import com.evrimex.aimage.ui.basic.privacy.navigation.PrivacyType
import com.evrimex.aimage.ui.basic.splash.state.rememberSplashState

@Composable
fun SplashScreen(
    navigateToHome: () -> Unit,
    navigateToPrivacy: (PrivacyType) -> Unit,
) {
    // navigateToHome goes only into the state, so any move to home comes from there.
    val state = rememberSplashState(navigateToHome)
    Surface(
        modifier = Modifier.fillMaxSize()
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
        if (state.openPrivacyDialog) {
            // Dismissing clears the flag before navigating to the privacy page for the chosen
            // type. Confirming is passed straight to privacyAgree.
            PrivacyDialog(
                onDismissRequest = {
                    state.openPrivacyDialog = false
                    navigateToPrivacy(it)
                },
                onConfirmation = state::privacyAgree
            )
        }
    }
}
