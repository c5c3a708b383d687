/*
 * Turns each upstream value, cast to ImageBitmap, into a cleaned image. It sets status to
 * Processing and draws the segmentation image and every cleanerLines path in white onto a mask of
 * imageSize. It then encodes the source and the mask to bytes concurrently, passes both to
 * imageService.cleaner and emits the decoded result downstream.
 */
package com.renrevik.imageservice.states

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.renrevik.imagebasic.extension.imageToByteArray
import com.renrevik.imagebasic.extension.toBitmap
import com.renrevik.imageservice.widget.AIImageProcessStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

class CleanerMapCollector<T>(
    private val downstream: FlowCollector<ImageBitmap>,
    private val state: LamaCleanerState,
    private val scope: CoroutineScope,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not an ImageBitmap throws ClassCastException here, before any state
        // changes.
        value as ImageBitmap
        // 显示正在绘制的
        state.apply {
            processStatus = AIImageProcessStatus.Processing
            if (cleanerIndex < 0) {
                cacheImage(value)
            }
            // The mask takes its size from imageSize rather than from the source; the source is
            // scaled to the same size below.
            val maskImageBitmap = Bitmap.createBitmap(
                imageSize.width,
                imageSize.height,
                Bitmap.Config.RGB_565
            ).asImageBitmap()
            val maskCanvas = Canvas(maskImageBitmap)
            segmentationImageBitmap?.let {
                maskCanvas.drawImage(
                    it, Offset.Zero, androidx.compose.ui.graphics.Paint().also {
                        it.colorFilter = ColorFilter.tint(Color.White)
                    }
                )
            }
            cleanerLines.forEach {
                // Strokes are 80 wide with round joins and caps, and their corners are rounded
                // with a radius of 90.
                maskCanvas.drawPath(it, Paint().apply {
                    style = PaintingStyle.Stroke
                    color = Color.White
                    strokeWidth = 80f
                    strokeJoin = StrokeJoin.Round
                    strokeCap = StrokeCap.Round
                    pathEffect = PathEffect.cornerPathEffect(90f)
                })
            }
            // 转换字节数组并交给 imageService 处理
            val imageDeferred = scope.async {
                Bitmap.createScaledBitmap(
                    value.asAndroidBitmap(),
                    imageSize.width,
                    imageSize.height,
                    true
                ).imageToByteArray()
            }
            val maskDeferred = scope.async {
                maskImageBitmap.asAndroidBitmap().imageToByteArray()
            }
            // Both encodings run concurrently; the await calls suspend until each one finishes and
            // rethrow a failure from either.
            val result = imageService.cleaner(imageDeferred.await(), maskDeferred.await())
            // Decodes the returned bytes into a new bitmap; this collector does not itself write
            // the result into state.
            downstream.emit(result.toBitmap().asImageBitmap())
        }
    }
}
