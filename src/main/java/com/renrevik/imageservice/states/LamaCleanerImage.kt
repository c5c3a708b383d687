package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.unit.IntSize

import com.renrevik.imagebasic.extension.cacheBitmap
import com.renrevik.imageservice.widget.AIImageProcessStatus

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

import java.io.File

/**
 * The image as the cleaner loaded it: fitted into the box, its size there, and the file it was
 * cached in (the image that segmentation works on).
 */
internal class CleanerImage(val imageBitmap: ImageBitmap, val imageSize: IntSize, val cacheFile: File)

internal fun String.file() = File(this)

/**
 * Fits the image into [size] and loads it through OnRememberedBitmapCollector (which also sets
 * imageSize), then caches it. A failed load shows an error and gives null.
 */
internal suspend fun LamaCleanerState.loadImage(size: IntSize): CleanerImage? = try {
    var loaded: ImageBitmap? = null
    OnRememberedBitmapCollector(collector = FlowCollector { loaded = it }, state = this).emit(size)
    loaded?.let { CleanerImage(it, imageSize, context.cacheBitmap(it.asAndroidBitmap()).file()) }
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    processStatus = AIImageProcessStatus.Error("图片加载失败")
    null
}
