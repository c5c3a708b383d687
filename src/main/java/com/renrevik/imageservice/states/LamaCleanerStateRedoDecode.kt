/*
 * Sets Processing and decodes the cached file. If decodeFile returns null, the conversion throws,
 * and redo's catch handles it.
 */
package com.renrevik.imageservice.states

import android.graphics.BitmapFactory

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import com.renrevik.imageservice.widget.AIImageProcessStatus

internal fun LamaCleanerState.redoDecode(path: String): ImageBitmap {
    processStatus = AIImageProcessStatus.Processing
    return BitmapFactory.decodeFile(path).asImageBitmap()
}
