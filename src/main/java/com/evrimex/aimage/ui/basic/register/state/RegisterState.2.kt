package com.evrimex.aimage.ui.basic.register.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberRegisterState(): RegisterState {
    val context = LocalContext.current

    // With no keys, the state keeps the first context across recompositions.
    return remember {
        RegisterState(context)
    }
}
