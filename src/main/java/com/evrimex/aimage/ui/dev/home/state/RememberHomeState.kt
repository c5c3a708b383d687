/*
 * Creates one HomeState per call site, kept across recompositions.
 */
@file:JvmName("HomeStateKt")

package com.evrimex.aimage.ui.dev.home.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberHomeState(): HomeState {
    val context = LocalContext.current
    // Compose calls the observer hooks because remember returns it.
    return remember { HomeState(context) }
}
