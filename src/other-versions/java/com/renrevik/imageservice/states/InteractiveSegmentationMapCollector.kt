/*
 * For each list of click offsets, encodes the current image at quality 30 and sends it with the
 * clicks to state.imageService.interactiveSegmentation. The returned bytes are decoded, scaled
 * with filtering to state.imageSize and emitted. The upstream flow suspends until each call and
 * emit finish.
 */
package com.renrevik.imageservice.states

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntOffset
import com.renrevik.imagebasic.extension.imageToByteArray
import com.renrevik.imagebasic.extension.toBitmap
import kotlinx.coroutines.flow.FlowCollector
import android.graphics.Bitmap

internal class InteractiveSegmentationMapCollector constructor(
    private val collector: FlowCollector<ImageBitmap>,
    private val state: LamaCleanerState
) : FlowCollector<SnapshotStateList<IntOffset>> {
    override suspend fun emit(value: SnapshotStateList<IntOffset>) {
        val file = state.imageBitmap
            .asAndroidBitmap()
            .imageToByteArray(quality = 30)
        // The whole click list is sent each time, not only the newest click.
        val resultBytes = state.imageService.interactiveSegmentation(
            imageFile = file,
            clicks = value
        )
        // Scale the returned mask to the displayed image size
        val imageBitmap = resultBytes
            .toBitmap()
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    state.imageSize.width,
                    state.imageSize.height,
                    true
                ).asImageBitmap()
            }
        // The result always has state.imageSize dimensions, whatever its aspect ratio; for
        // example, a 512x512 result becomes 1000x500 when imageSize is 1000x500.
        collector.emit(imageBitmap)
    }
}
