/*
 * Compose owns this splash state. rememberSplashState keeps one instance, and Compose's
 * onRemembered call starts an IO scope that reads PRIVACY_AGREED once. If the terms were agreed,
 * navigateToHome runs on the main thread. Otherwise openPrivacyDialog is set, and privacyAgree
 * must be called later to store the agreement and navigate.
 */
package com.evrimex.aimage.ui.basic.splash.state

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.datastore.preferences.core.edit

import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Decides where the splash leads: straight home once the privacy terms were agreed, otherwise the
 * privacy dialog is opened. Its scope exists only between onRemembered and onForgotten or
 * onAbandoned.
 */
class SplashState(
    private val context: Context,
    private val navigateToHome: () -> Unit,
) : RememberObserver {
    private var rememberScope: CoroutineScope? = null

    var openPrivacyDialog by mutableStateOf(false)

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // A second onRemembered keeps the scope that is already running instead of reading the
        // store again.
        if (rememberScope != null) return
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        rememberScope?.launch {
            // A missing key counts as not agreed, so on a first launch the dialog opens.
            val agreed = context.dataStore.data.first()[PreferencesKeys.PRIVACY_AGREED] ?: false
            if (agreed) {
                // Navigation must run on the main thread.
                withContext(Dispatchers.Main) { navigateToHome() }
            } else {
                openPrivacyDialog = true
            }
        }
    }

    fun privacyAgree() {
        openPrivacyDialog = false
        // The launch is skipped when the scope is null, that is before onRemembered or after the
        // state is forgotten or abandoned.
        rememberScope?.launch {
            context.dataStore.edit { it[PreferencesKeys.PRIVACY_AGREED] = true }
            withContext(Dispatchers.Main) { navigateToHome() }
        }
    }
}

@Composable
fun rememberSplashState(navigateToHome: () -> Unit): SplashState {
    val context = LocalContext.current
    // remember is unkeyed, so the first navigateToHome stays in use even if a new lambda arrives
    // on recomposition.
    return remember { SplashState(context, navigateToHome) }
}
