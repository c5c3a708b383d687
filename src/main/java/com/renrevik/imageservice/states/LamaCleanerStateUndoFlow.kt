/*
 * Decodes each path from the source flow through undoDecode, so each path sets Processing first.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun LamaCleanerState.undoFlow(source: Flow<String>): Flow<ImageBitmap> = source.map {
    undoDecode(it)
}
