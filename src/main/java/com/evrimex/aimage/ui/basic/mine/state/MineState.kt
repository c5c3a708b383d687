/*
 * Tracks whether the user is logged in, based on whether a mobile number is stored in the
 * preferences DataStore. When Compose remembers the state, it starts a coroutine on the IO
 * dispatcher that copies DataStore changes into the observable logged flag. Forgetting or
 * abandoning the state cancels that coroutine. Logout blanks the stored number, and the same
 * collector then sets logged back to false.
 */
package com.evrimex.aimage.ui.basic.mine.state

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
import com.evrimex.aimage.tools.toast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class MineState(private val context: Context) : RememberObserver {
    private var rememberScope: CoroutineScope? = null

    var logged by mutableStateOf(false)

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Prevents a second collector if onRemembered runs again on this instance.
        if (rememberScope != null) {
            return
        }
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        rememberScope?.launch {
            // Logged in while a mobile number is stored
            context.dataStore
                .data
                .map {
                    // Null and blank both count as logged out, so the empty string written by
                    // logout ends the login.
                    it[PreferencesKeys.MOBILE].isNullOrBlank()
                }
                .collectLatest {
                    logged = !it
                }
        }
    }

    fun logout() {
        // If the scope is null, before onRemembered or after cancellation, no edit is launched.
        rememberScope?.launch {
            context.dataStore.edit {
                it[PreferencesKeys.MOBILE] = ""
            }
        }
        // The toast appears at once, without waiting for the edit to finish.
        context.toast("已退出登录")
    }
}

@Composable
fun rememberMineState(): MineState {
    val context = LocalContext.current
    return remember { MineState(context) }
}
