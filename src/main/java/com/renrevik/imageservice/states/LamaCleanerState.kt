/*
 * Keeps the state of an erase screen, where the user either paints strokes or taps points to pick
 * a region, and the chosen area is then filled in by the image service. Touch events reach
 * LamaCleanerState through lamaCleanerDraw. Once initBoxSize gives a non-zero size, the image is
 * loaded, cached as the first history entry and handed to the service. cleaner() sends the image
 * with a stroke mask or segmentation mask, shows the result and appends it to cacheList. undo and
 * redo move cleanerIndex through those cached files. All background work runs in a scope that
 * exists only between onRemembered and forget or abandon, so calls made outside that window are
 * silently skipped.
 */
package com.renrevik.imageservice.states

import android.net.Uri
import android.view.MotionEvent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import com.renrevik.imageservice.service.AImageService
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import com.renrevik.imagebasic.extension.cacheBitmap
import com.renrevik.imagebasic.extension.downloadImage
import com.renrevik.imageservice.service.serviceMessage
import com.renrevik.imageservice.widget.AIImageProcessStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.milliseconds

/**
 * 笔触宽度
 * */
const val CleanerBrushWidth = 80f

/**
 * Passes down, move and up events to the brush in view pixel coordinates and consumes them by
 * returning true. Any other action returns false and is not consumed.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.lamaCleanerDraw(brush: LamaCleanerBrush) = this.then(
    Modifier.pointerInteropFilter {
        when (it.action) {
            MotionEvent.ACTION_DOWN -> brush.onDown(x = it.x, y = it.y)
            MotionEvent.ACTION_MOVE -> brush.onMove(x = it.x, y = it.y)
            MotionEvent.ACTION_UP -> brush.onEnd(x = it.x, y = it.y)
            else -> return@pointerInteropFilter false
        }
        return@pointerInteropFilter true
    }
)

/**
 * 创建画笔 [LamaCleanerState]
 * */
@Composable
fun rememberLamaCleanerState(
    imageUri: Uri,
) = LocalContext.current.let { context ->
    val density = LocalDensity.current
    // remember has no keys, so the first imageUri, context and density are kept for this call
    // site. Compose calls the RememberObserver methods because the remembered object implements
    // that interface.
    remember {
        LamaCleanerState(
            imageUri = imageUri,
            context = context,
            density = density,
            imageService = AImageService,
        )
    }

}

class LamaCleanerState(
    internal val imageUri: Uri,
    internal val context: Context,
    private val density: Density,
    internal val imageService: AImageService,
) : LamaCleanerBrush, RememberObserver {
    /**
     * Null before onRemembered and after forget or abandon. Every launcher uses ?.launch, so work
     * requested then never starts.
     */
    private var rememberScope: CoroutineScope? = null

    var processStatus: AIImageProcessStatus by mutableStateOf(AIImageProcessStatus.Empty)

    var currentModel by mutableStateOf<CleanerModels>(CleanerModels.Brush)
        private set

    /**
     * Set only by initBoxSize. The loader in onRemembered waits until it is non-zero.
     */
    private var boxSize by mutableStateOf(IntSize.Zero)
    internal var imageSize by mutableStateOf(IntSize.Zero)
    /**
     * Image pixels converted to dp, so createBitmap can convert back to the same pixel size. For
     * example, 1080 px at density 2.625 gives about 411.43 dp.
     */
    val imageDpSize by derivedStateOf {
        with(density) {
            DpSize(imageSize.width.toDp(), imageSize.height.toDp())
        }
    }

    /**
     * A 1x1 placeholder until the first load finishes.
     */
    var imageBitmap by mutableStateOf(ImageBitmap(1, 1))

    val segmentPoints = mutableStateListOf<IntOffset>()
    var segmentationImageBitmap by mutableStateOf<ImageBitmap?>(null)

    val cleanerLines = mutableStateListOf<Path>()
    val currentLine = mutableStateListOf<Offset>()

    /**
     * cacheList holds file paths of the history images. cleanerIndex is the entry on screen, and
     * it is -1 before the first image is cached.
     */
    internal val cacheList = mutableStateListOf<String>()
    var cleanerIndex by mutableIntStateOf(-1)

    /**
     * Index 0 is the loaded original, so it can never be undone. With 3 entries and index 1, both
     * undo and redo are enabled.
     */
    val undoEnable by derivedStateOf { cleanerIndex > 0 }
    val redoEnable by derivedStateOf { cleanerIndex < cacheList.lastIndex }
    /**
     * True only once at least one cleaned result exists, since the original is index 0.
     */
    val canDownload by derivedStateOf { cleanerIndex > 0 }
    val canCleaner by derivedStateOf {
        cleanerLines.isNotEmpty() || segmentationImageBitmap != null
    }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // A second onRemembered must not start a second loader and scope.
        if (rememberScope != null) return

        // With SupervisorJob, one failed launch does not cancel the scope or its other jobs.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        rememberScope = scope
        scope.launch {
            processStatus = AIImageProcessStatus.Processing
            // Each distinct non-zero box size runs loadImage and, if it returns non-null, shows
            // and caches the image. So a size change appends another history entry. collectLatest
            // cancels an unfinished block when a newer image arrives.
            snapshotFlow { boxSize }
                .filter { it != IntSize.Zero }
                .distinctUntilChanged()
                .map { size ->
                    loadImage(size)
                }
                .filterNotNull()
                .collectLatest { image ->
                    processStatus = AIImageProcessStatus.Empty
                    imageBitmap = image.imageBitmap
                    imageSize = image.imageSize

                    cacheImage(image.imageBitmap)

                    delay(100.milliseconds)

                    // Points the service at the cached copy, so later segmentation and cleaning
                    // use the same file as history entry 0.
                    imageService.modelPath(image.cacheFile)
                    processStatus = AIImageProcessStatus.Success
                }

        }
    }

    fun initBoxSize(size: IntSize) {
        boxSize = size
    }

    /**
     * Picking the current model does nothing. Switching clears strokes, points and mask first, so
     * no mask from one mode reaches cleaner in the other.
     */
    fun changeModel(model: CleanerModels) {
        if (model == currentModel) return

        canvasClear()
        currentModel = model
    }

    /**
     * Strokes are recorded only in Brush mode; in Segmentation mode only onEnd acts.
     */
    override fun onDown(x: Float, y: Float) {
        if (currentModel != CleanerModels.Brush) return

        currentLine.add(Offset(x, y))
    }

    override fun onMove(x: Float, y: Float) {
        if (currentModel != CleanerModels.Brush) return

        currentLine.add(Offset(x, y))
    }

    /**
     * In Brush mode, the path starts at the first point and then draws lineTo every point,
     * including that first one. The up position itself is not added. In Segmentation mode, the up
     * position is the tapped point.
     */
    override fun onEnd(x: Float, y: Float) {
        when (currentModel) {
            CleanerModels.Brush -> {
                if (currentLine.isNotEmpty()) {
                    val path = Path().apply {
                        val start = currentLine.first()
                        moveTo(start.x, start.y)

                        currentLine.forEach {
                            lineTo(it.x, it.y)
                        }
                    }
                    cleanerLines.add(path)
                    currentLine.clear()
                }
            }

            CleanerModels.Segmentation -> interactiveSegmentation(x, y)
        }
    }

    /**
     * Each tap adds to segmentPoints and launches its own request. Every bitmap from the service
     * is copied to an immutable ARGB_8888 bitmap and turned into a mask. mapLatest drops an
     * unfinished mask when a newer bitmap arrives. An exception sets Error instead of ending the
     * scope.
     */
    fun interactiveSegmentation(x: Float, y: Float) {
        rememberScope?.launch {
            segmentPoints.add(IntOffset(x.toInt(), y.toInt()))
            processStatus = AIImageProcessStatus.Processing

            imageService.segmentPoint(x.toInt(), y.toInt())
                .flowOn(Dispatchers.IO)
                .mapLatest {
                    val maskBitmap = it.copy(Bitmap.Config.ARGB_8888, false)
                    imageService.segmentationMask(maskBitmap)
                }
                .catch { throwable ->
                    processStatus = AIImageProcessStatus.Error(throwable.serviceMessage())
                }
                .collectLatest {
                    segmentationImageBitmap = it.asImageBitmap()
                    processStatus = AIImageProcessStatus.Success
                }
        }
    }

    /**
     * The brush path rasterises cleanerLines at the image's pixel size. The segmentation path uses
     * the current mask. A result replaces imageBitmap, is appended to history (dropping redo
     * entries) and then clears the canvas. A failure sets Error and keeps the strokes or mask, so
     * the user can try again.
     */
    fun cleaner() {
        rememberScope?.launch {
            flow {

                processStatus = AIImageProcessStatus.Processing
                when (currentModel) {
                    CleanerModels.Brush -> {
                        val result = imageService.inPaintWithBrush(
                            imageBitmap.asAndroidBitmap(),
                            cleanerLines.createBitmap(imageDpSize).asAndroidBitmap(),
                        )

                        processStatus = AIImageProcessStatus.Success

                        emit(result.asImageBitmap())
                    }

                    CleanerModels.Segmentation -> {
                        val result = imageService.inPaintWithMask(
                            imageBitmap.asAndroidBitmap(), segmentationImageBitmap!!.asAndroidBitmap()
                        )
                        processStatus = AIImageProcessStatus.Success
                        emit(result.asImageBitmap())
                    }
                }
            }
                .map {
                    imageBitmap = it

                    cacheImage(it)
                }.catch {
                    processStatus = AIImageProcessStatus.Error(it.serviceMessage())
                }.collectLatest {
                    canvasClear()
                }
        }
    }

    /**
     * With an empty cacheList (index -1), getOrNull returns null and the service is not called.
     */
    internal fun canvasClear() {
        cleanerLines.clear()
        segmentPoints.clear()
        segmentationImageBitmap = null
        // The service drops its points too, and segments the image shown from now on.
        cacheList.getOrNull(cleanerIndex)?.let { imageService.modelPath(it.file()) }
    }

    /**
     * The strokes as a mask of the image's pixel size: white, CleanerBrushWidth wide, on transparent.
     */
    private fun List<Path>.createBitmap(size: DpSize): ImageBitmap {
        // The size is rounded, with a minimum of 1 per side, so a zero imageSize still yields a
        // 1x1 bitmap. Paths are drawn unscaled, so their touch coordinates are taken as image
        // pixels.
        val pixelSize = with(density) { size.toSize() }
        val bitmap = ImageBitmap(
            pixelSize.width.roundToInt().coerceAtLeast(1),
            pixelSize.height.roundToInt().coerceAtLeast(1)
        )
        val paint = Paint().apply {
            color = Color.White
            style = PaintingStyle.Stroke
            strokeWidth = CleanerBrushWidth
            strokeCap = StrokeCap.Round
            strokeJoin = StrokeJoin.Round
        }
        Canvas(bitmap).let { canvas -> forEach { canvas.drawPath(it, paint) } }
        return bitmap
    }

    /**
     * The bitmap is written to a cache file first. Example: with [a, b, c] at index 0,
     * removeRange(1, 3) leaves [a], adding d gives [a, d], and the index becomes 1. On the first
     * load (index -1), nothing is removed.
     */
    internal fun cacheImage(imageBitmap: ImageBitmap) {
        val cachePath = context.cacheBitmap(imageBitmap.asAndroidBitmap())

        // Drop the redo history past the current position before appending
        if (cleanerIndex > -1 && cleanerIndex < cacheList.lastIndex) cacheList.removeRange(
            cleanerIndex + 1,
            cacheList.size
        )

        cacheList.add(cachePath)
        cleanerIndex = cacheList.lastIndex
    }

    /**
     * At index 0 there is no earlier path, filterNotNull drops the null, and nothing happens. A
     * decoding exception sets the error status and leaves cleanerIndex unchanged.
     */
    fun undo() {
        rememberScope?.launch {
            flow { emit(cacheList.getOrNull(cleanerIndex - 1)) }
                .filterNotNull()
                .map {
                    // The index moves (in undoApply) only when a neighbour exists. The service is
                    // pointed at the same file, so later cleaning works on the image shown.
                    imageService.modelPath(it.file())

                    undoDecode(it)
                }
                .catch {
                    undoFailed()
                }.collectLatest {
                    undoApply(it)
                }
        }
    }

    /**
     * Mirrors undo. At the last entry nothing happens, and the index only advances after a
     * successful decode.
     */
    fun redo() {
        rememberScope?.launch {
            flow { emit(cacheList.getOrNull(cleanerIndex + 1)) }
                .filterNotNull()
                .map {
                    imageService.modelPath(it.file())

                    redoDecode(it)
                }.catch {
                    redoFailed()
                }.collectLatest {
                    redoApply(it)
                }
        }
    }

    fun download() {
        rememberScope?.launch {
            // Takes the image shown at launch time, so a later change to imageBitmap does not
            // affect this save. The toast is switched to the main thread.
            val bitmap = imageBitmap
            processStatus = AIImageProcessStatus.Processing

            context.downloadImage(bitmap.asAndroidBitmap())

            processStatus = AIImageProcessStatus.Success
            withContext(Dispatchers.Main) {
                showSavedToast()
            }
        }
    }
}
