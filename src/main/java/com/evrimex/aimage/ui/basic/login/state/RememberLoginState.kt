/*
 * Creates one LoginState from the composition's context and keeps it across recompositions.
 */
@file:JvmName("LoginStateKt")

package com.evrimex.aimage.ui.basic.login.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberLoginState(): LoginState {
    val context = LocalContext.current
    return remember { LoginState(context) }
}
