/*
 * Remembers one DeleteAccountState for the current context; remember calls its RememberObserver
 * callbacks, which create and cancel its scope.
 */
@file:JvmName("DeleteAccountStateKt")

package com.evrimex.aimage.ui.basic.delete.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberDeleteAccountState(): DeleteAccountState {
    val context = LocalContext.current
    // With no keys, a later change of context still returns the first instance.
    return remember { DeleteAccountState(context = context) }
}
