/*
 * Creates an ImagePickState bound to the current context and kept across recompositions; being
 * remembered starts its image load.
 */
@file:JvmName("ImagePickStateKt")

package com.renrevik.imagebasic.picker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberImagePickState(): ImagePickState {
    val context = LocalContext.current
    return remember { ImagePickState(context) }
}
