/*
 * Holds the Compose state for one image read from a uri, plus the result of sending that image to
 * a remote processor. The RememberObserver callbacks own a coroutine scope on the IO dispatcher.
 * onRemembered creates the scope and starts a pipeline that waits for initBoxSize, fits the image
 * to the box, and publishes imageSize and imageBitmap. onForgotten and onAbandoned cancel the
 * scope. Subclasses call processImage to fill targetImageBitmap, which download saves and reset
 * clears, while processStatus tracks each step.
 */
package com.renrevik.imageservice.states

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toIntSize
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.graphics.asImageBitmap
import com.renrevik.imagebasic.extension.downloadImage
import com.renrevik.imagebasic.extension.getImageSizeFromUri
import com.renrevik.imagebasic.extension.imageToByteArray
import com.renrevik.imagebasic.extension.toBitmap
import com.renrevik.imagebasic.extension.uriToImageBitmapMaxSize
import com.renrevik.imagebasic.extension.zoomUnification
import com.renrevik.imageservice.service.serviceMessage
import com.renrevik.imageservice.widget.AIImageProcessStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.*

abstract class AImageBasicState(
    protected val context: Context,
    private val density: Density,
    internal val uri: Uri
) : RememberObserver {
    // Null before onRemembered and after forget or abandon; while it is null, download and
    // processImage launch nothing.
    protected var rememberScope: CoroutineScope? = null

    var processStatus: AIImageProcessStatus by mutableStateOf(AIImageProcessStatus.Empty)
    private var boxSize: IntSize by mutableStateOf(IntSize.Zero)
    protected var imageSize: IntSize by mutableStateOf(IntSize.Zero)
    // Recomputed whenever imageSize changes, converting pixels to dp with the density given at
    // construction.
    val imageDpSize: DpSize by derivedStateOf {
        density.run { DpSize(width = imageSize.width.toDp(), height = imageSize.height.toDp()) }
    }
    var imageBitmap: ImageBitmap? by mutableStateOf(null)
    var targetImageBitmap: ImageBitmap? by mutableStateOf(null)
    val hasTarget by derivedStateOf { targetImageBitmap != null }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Stops a repeated remember from starting a second scope and a second loading pipeline.
        if (rememberScope != null) return
        // SupervisorJob keeps a failed child, such as a download that throws, from cancelling the
        // loader or later jobs.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        rememberScope?.launch {
            processStatus = AIImageProcessStatus.Processing
            // Because boxSize is read as snapshot state, each new size passed to initBoxSize
            // reloads the image; the filter waits for the first real layout, and
            // distinctUntilChanged skips repeated sizes.
            snapshotFlow { boxSize }
                .filter { it != IntSize.Zero }
                .distinctUntilChanged()
                .map { viewSize ->
                    val originalImageSize = context.getImageSizeFromUri(uri)
                    // Fit the image into the box while keeping its aspect ratio
                    val scale = minOf(
                        viewSize.width.toFloat() / originalImageSize.width.toFloat(),
                        viewSize.height.toFloat() / originalImageSize.height.toFloat()
                    )
                    (originalImageSize.toSize() * scale).toIntSize().also {
                        // For a 1080x1920 box and a 4000x3000 image, scale is min(0.27, 0.64) =
                        // 0.27, giving 1080x810; it is stored before decoding, so imageDpSize
                        // updates first.
                        imageSize = it
                    }
                }
                .map {
                    // A null decode is dropped by filterNotNull, which leaves the status at
                    // Processing; any exception ends the whole pipeline through catch, so later
                    // box sizes are ignored.
                    context.uriToImageBitmapMaxSize(uri, it)
                }
                .filterNotNull()
                .catch { processStatus = AIImageProcessStatus.Error("图片加载失败") }
                .collectLatest {
                    imageBitmap = it
                    processStatus = AIImageProcessStatus.Empty
                }
        }
    }

    fun initBoxSize(size: IntSize) {
        boxSize = size
    }

    fun download() {
        // Does nothing when there is no target; the toast is posted on the main dispatcher because
        // this job runs on IO.
        rememberScope?.launch {
            targetImageBitmap?.let {
                processStatus = AIImageProcessStatus.Processing
                context.downloadImage(it.asAndroidBitmap())
                processStatus = AIImageProcessStatus.Success
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "照片已保存至相册...", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /** Drops the result, so the source image shows again. */
    fun reset() { targetImageBitmap = null }

    /**
     * Sends the loaded image (shrunk by zoomUnification) through [call] and shows the reply as the
     * target. Does nothing before the image has loaded; a failure shows the service's message.
     */
    protected fun processImage(call: suspend (image: ByteArray) -> ByteArray) {
        // Reads the bitmap at call time, so the launched job keeps that image even if a reload
        // replaces it.
        val image = imageBitmap ?: return
        rememberScope?.launch {
            flow {
                // Set inside the flow, so an exception thrown by call reaches catch and shows
                // serviceMessage instead of crashing the scope.
                processStatus = AIImageProcessStatus.Processing
                emit(call(image.asAndroidBitmap().zoomUnification().imageToByteArray()).toBitmap())
            }.catch {
                processStatus = AIImageProcessStatus.Error(it.serviceMessage())
            }.collectLatest {
                targetImageBitmap = it.asImageBitmap()
                processStatus = AIImageProcessStatus.Empty
            }
        }
    }
}
