/*
 * Holds home-screen state whose coroutine scope follows Compose's remember lifecycle: it is
 * created when the object is remembered and cancelled when forgotten or abandoned.
 */
package com.evrimex.aimage.ui.dev.home.state

import android.content.Context
import androidx.compose.runtime.RememberObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class HomeState(
    private val context: Context,
) : RememberObserver {
    private var rememberScope: CoroutineScope? = null

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Guards against a second onRemembered call replacing, and leaking, a live scope.
        if (rememberScope != null) return

        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
