package com.evrimex.aimage.navigation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.rememberNavController

@Composable
fun rememberAppState(): AppState {
    val context = LocalContext.current
    val navController = rememberNavController()
    // remember has no keys, so later context or navController changes keep the first AppState.
    return remember { AppState(context, navController) }
}
