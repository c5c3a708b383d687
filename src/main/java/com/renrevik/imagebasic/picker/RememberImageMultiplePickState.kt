/*
 * Creates one ImageMultiplePickState per composition position and starts loading its images once,
 * when the composable first enters composition.
 */
@file:JvmName("ImageMultiplePickStateKt")

package com.renrevik.imagebasic.picker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberImageMultiplePickState(minCount: Int, maxCount: Int): ImageMultiplePickState {
    val context = LocalContext.current
    // remember has no keys, so later minCount or maxCount values are ignored.
    val imagePickState = remember { ImageMultiplePickState(context,minCount,maxCount) }

    LaunchedEffect(Unit) {
        imagePickState.initImagePickList()
    }
    return imagePickState
}
