package com.renrevik.imageservice.service

import android.graphics.Bitmap
import android.graphics.Color

import androidx.compose.ui.unit.IntOffset

import com.renrevik.concentrate.service.ServiceUrlSetting
import com.renrevik.imagebasic.extension.imageToByteArray
import com.renrevik.imagebasic.extension.toBitmap
import com.renrevik.imageservice.protocol.BadReply
import com.renrevik.imageservice.protocol.ImageAnimeRequest
import com.renrevik.imageservice.protocol.ImageDeOldifyRequest
import com.renrevik.imageservice.protocol.ImageFaceRestorationRequest
import com.renrevik.imageservice.protocol.ImageInpaintRequest
import com.renrevik.imageservice.protocol.ImageInteractiveSegmentationRequest
import com.renrevik.imageservice.protocol.ImageRemoveBackgroundRequest
import com.renrevik.imageservice.protocol.ImageReply
import com.renrevik.imageservice.protocol.ImageSuperResolutionRequest

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.protobuf.protobuf

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import java.io.File

/**
 * Request paths are appended directly to this base URL.
 */
const val IMAGE_SERVICE_URL = "https://api.image-service.example"

/**
 * Built once on first use, then shared by every request.
 */
val imageKtorClient by lazy {
    HttpClient(CIO) {
        // The AI work can take far longer than CIO's default of 15 seconds.
        engine { requestTimeout = 120_000 }
        install(ContentNegotiation) {
            protobuf()
        }
        install(ServiceUrlSetting)
    }
}

/**
 * Client of the AI image service. Every call posts a ProtoBuf request and gets an [ImageReply]
 * back; any status but 200 is decoded as [BadReply] and thrown as [ImageServiceException].
 */
object AImageService {
    /**
     * The image interactive segmentation works on, and the points clicked on it so far.
     */
    private var modelFile: File? = null
    private var clicks = emptyList<ImageInteractiveSegmentationRequest.Point>()

    @Throws(ImageServiceException::class)
    private suspend inline fun <reified T> post(path: String, body: T): ByteArray =
        imageKtorClient.post(IMAGE_SERVICE_URL + path) {
            contentType(ContentType.Application.ProtoBuf)
            setBody(body)
        }.run {
            if (status == HttpStatusCode.OK) body<ImageReply>().image
            else throw body<BadReply>().toServiceException()
        }

    suspend fun anime(image: ByteArray, style: ImageAnimeRequest.Styles): ByteArray =
        post("/image/anime", ImageAnimeRequest(image = image, style = style))

    suspend fun superResolution(image: ByteArray, scale: Int): ByteArray =
        post("/image/super_resolution", ImageSuperResolutionRequest(image = image, scale = scale))

    suspend fun removeBackground(image: ByteArray): ByteArray =
        post("/image/remove_background", ImageRemoveBackgroundRequest(image))

    suspend fun deOldify(image: ByteArray): ByteArray =
        post("/image/deoldify", ImageDeOldifyRequest(image))

    suspend fun faceRestoration(image: ByteArray): ByteArray =
        post("/image/face_restoration", ImageFaceRestorationRequest(image))

    /**
     * Makes [file] the image that segmentation works on, starting with no points.
     */
    @Synchronized
    fun modelPath(file: File) {
        modelFile = file
        clicks = emptyList()
    }

    /**
     * Adds the point (in the model image's pixels) to those so far; the flow sends them all with
     * the model image and emits the selection mask the service replies with.
     */
    @Synchronized
    fun segmentPoint(x: Int, y: Int): Flow<Bitmap> {
        val file = modelFile
        clicks = clicks + IntOffset(x, y).toInteractiveSegmentationPoint()
        val points = clicks
        return flow {
            val image = file?.readBytes() ?: throw ImageServiceException("图片尚未加载完成")
            emit(post("/image/interactive_segmentation",
                ImageInteractiveSegmentationRequest(image = image, clicks = points)).toBitmap())
        }
    }

    /**
     * Turns the service's mask (light = selected) into an overlay: opaque white where selected,
     * transparent elsewhere, so it can be tinted and drawn over the image.
     */
    fun segmentationMask(bitmap: Bitmap): Bitmap = bitmap.mapPixels {
        val selected = Color.alpha(it) > 127 && maxOf(Color.red(it), Color.green(it), Color.blue(it)) > 127
        if (selected) Color.WHITE else Color.TRANSPARENT
    }

    /** [mask]: the brush strokes, drawn on a transparent bitmap. */
    suspend fun inPaintWithBrush(image: Bitmap, mask: Bitmap): Bitmap = inPaint(image, mask)

    /** [mask]: the overlay from [segmentationMask]. */
    suspend fun inPaintWithMask(image: Bitmap, mask: Bitmap): Bitmap = inPaint(image, mask)

    /**
     * Fills in every pixel the mask covers (any alpha). The mask is scaled to the image and sent
     * as white on black; both go as PNG so repeated cleaning loses nothing.
     */
    private suspend fun inPaint(image: Bitmap, mask: Bitmap): Bitmap {
        val sized = if (mask.width == image.width && mask.height == image.height) mask
        else Bitmap.createScaledBitmap(mask, image.width, image.height, true)
        val request = ImageInpaintRequest(
            image = image.imageToByteArray(Bitmap.CompressFormat.PNG),
            mask = sized.mapPixels { if (Color.alpha(it) > 0) Color.WHITE else Color.BLACK }
                .imageToByteArray(Bitmap.CompressFormat.PNG),
        )
        return post("/image/inpaint", request).toBitmap()
    }

    private inline fun Bitmap.mapPixels(transform: (Int) -> Int): Bitmap {
        val pixels = IntArray(width * height)
        getPixels(pixels, 0, width, 0, 0, width, height)
        for (i in pixels.indices) pixels[i] = transform(pixels[i])
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
