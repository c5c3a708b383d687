// Stand-in for the AI image service (api.image-service.example) that com.renrevik.imageservice's
// AImageService posts to: the /image/* paths of the one StubServer, in ProtoBuf with the app's own
// protocol classes. It is NOT AI and no model is behind it: each reply is a new image worked out
// from the request with plain pixel arithmetic (javax.imageio, so it runs on a plain JVM), only so
// that each result visibly differs from its source in the way the real service's would:
// super resolution scales by the asked scale, remove background clears the pixels near the corner
// colour, colourise tints, face restoration sharpens, anime reduces the colours per style,
// interactive segmentation grows a mask from the clicked points and inpainting fills the masked
// pixels from those around them. A request it cannot work on (an image that does not decode, a
// bad scale, a point off the image, a mask of another size) is answered 400 with a BadReply.
package stubserver

import com.renrevik.imageservice.protocol.ImageAnimeRequest
import com.renrevik.imageservice.protocol.ImageDeOldifyRequest
import com.renrevik.imageservice.protocol.ImageFaceRestorationRequest
import com.renrevik.imageservice.protocol.ImageInpaintRequest
import com.renrevik.imageservice.protocol.ImageInteractiveSegmentationRequest
import com.renrevik.imageservice.protocol.ImageRemoveBackgroundRequest
import com.renrevik.imageservice.protocol.ImageReply
import com.renrevik.imageservice.protocol.ImageSuperResolutionRequest
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.awt.image.ConvolveOp
import java.awt.image.Kernel
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.roundToInt

class ImageStub(server: StubServer) {
    init {
        route<ImageSuperResolutionRequest>(server, "/image/super_resolution") { superResolution(decode(it.image), it.scale) }
        route<ImageRemoveBackgroundRequest>(server, "/image/remove_background") { removeBackground(decode(it.image)) }
        route<ImageDeOldifyRequest>(server, "/image/deoldify") { colourise(decode(it.image)) }
        route<ImageFaceRestorationRequest>(server, "/image/face_restoration") { sharpen(decode(it.image)) }
        route<ImageAnimeRequest>(server, "/image/anime") { anime(decode(it.image), it.style) }
        route<ImageInteractiveSegmentationRequest>(server, "/image/interactive_segmentation") { segment(decode(it.image), it.clicks) }
        route<ImageInpaintRequest>(server, "/image/inpaint") { inpaint(decode(it.image), decode(it.mask)) }
    }

    private inline fun <reified Q> route(server: StubServer, path: String, crossinline answer: (Q) -> BufferedImage) =
        server.route(path) { request: Q ->
            ImageReply(ByteArrayOutputStream().also { ImageIO.write(answer(request), "png", it) }.toByteArray())
        }

    private fun decode(bytes: ByteArray): BufferedImage {
        val image = ImageIO.read(bytes.inputStream()) ?: throw StubRefusal("无法识别的图片")
        return BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_ARGB)
            .also { it.createGraphics().apply { drawImage(image, 0, 0, null); dispose() } }
    }

    private inline fun BufferedImage.map(transform: (x: Int, y: Int, argb: Int) -> Int) =
        BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB).also { out ->
            for (y in 0 until height) for (x in 0 until width) out.setRGB(x, y, transform(x, y, getRGB(x, y)))
        }

    private fun channel(argb: Int, shift: Int) = argb shr shift and 0xFF
    private fun argb(a: Int, r: Number, g: Number, b: Number) =
        (a shl 24) or (r.toInt().coerceIn(0, 255) shl 16) or (g.toInt().coerceIn(0, 255) shl 8) or b.toInt().coerceIn(0, 255)
    private fun luminance(c: Int) = (0.299 * channel(c, 16) + 0.587 * channel(c, 8) + 0.114 * channel(c, 0)).roundToInt()
    private fun distance(a: Int, b: Int) = maxOf(abs(channel(a, 16) - channel(b, 16)),
        abs(channel(a, 8) - channel(b, 8)), abs(channel(a, 0) - channel(b, 0)))

    private fun superResolution(image: BufferedImage, scale: Int): BufferedImage {
        if (scale !in 1..8) throw StubRefusal("不支持的放大倍数: $scale")
        return BufferedImage(image.width * scale, image.height * scale, BufferedImage.TYPE_INT_ARGB).also {
            it.createGraphics().apply {
                setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC)
                drawImage(image, 0, 0, it.width, it.height, null)
                dispose()
            }
        }
    }

    /** Pixels within 48 of the top-left corner's colour become transparent. */
    private fun removeBackground(image: BufferedImage): BufferedImage {
        val corner = image.getRGB(0, 0)
        return image.map { _, _, c -> if (distance(c, corner) <= 48) 0 else c }
    }

    /** Each pixel's grey value, tinted warm (more red, less blue). */
    private fun colourise(image: BufferedImage) = image.map { _, _, c ->
        val l = luminance(c)
        argb(channel(c, 24), l + 40, l * 0.9 + 10, l * 0.6)
    }

    private fun sharpen(image: BufferedImage): BufferedImage =
        ConvolveOp(Kernel(3, 3, floatArrayOf(0f, -1f, 0f, -1f, 5f, -1f, 0f, -1f, 0f)), ConvolveOp.EDGE_NO_OP, null)
            .filter(image, null)

    /** Each channel reduced to 2 + ordinal levels; the portrait sketch in grey. */
    private fun anime(image: BufferedImage, style: ImageAnimeRequest.Styles): BufferedImage {
        val levels = 2 + style.ordinal
        fun reduce(v: Int) = (v * (levels - 1) / 255.0).roundToInt() * 255 / (levels - 1)
        return image.map { _, _, c ->
            if (style == ImageAnimeRequest.Styles.PORTRAITSKETCH) reduce(luminance(c)).let { argb(channel(c, 24), it, it, it) }
            else argb(channel(c, 24), reduce(channel(c, 16)), reduce(channel(c, 8)), reduce(channel(c, 0)))
        }
    }

    /** White where a region grown from a clicked point (4-neighbours within 40 of its colour) reaches, black elsewhere. */
    private fun segment(image: BufferedImage, clicks: List<ImageInteractiveSegmentationRequest.Point>): BufferedImage {
        if (clicks.isEmpty()) throw StubRefusal("没有点击位置")
        val (w, h) = image.width to image.height
        val selected = BooleanArray(w * h)
        for (click in clicks) {
            if (click.x !in 0 until w || click.y !in 0 until h) throw StubRefusal("点击位置不在图片上")
            val seed = image.getRGB(click.x, click.y)
            val queue = ArrayDeque(listOf(click.y * w + click.x))
            selected[click.y * w + click.x] = true
            while (queue.isNotEmpty()) {
                val i = queue.removeFirst()
                val (x, y) = i % w to i / w
                for ((nx, ny) in listOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)) {
                    val n = ny * w + nx
                    if (nx in 0 until w && ny in 0 until h && !selected[n] && distance(image.getRGB(nx, ny), seed) <= 40) {
                        selected[n] = true
                        queue.addLast(n)
                    }
                }
            }
        }
        return image.map { x, y, _ -> if (selected[y * w + x]) 0xFFFFFFFF.toInt() else 0xFF000000.toInt() }
    }

    /** The pixels the mask marks (light) are filled from the outside in with the mean of their known neighbours. */
    private fun inpaint(image: BufferedImage, mask: BufferedImage): BufferedImage {
        if (mask.width != image.width || mask.height != image.height) throw StubRefusal("遮罩与图片大小不同")
        val (w, h) = image.width to image.height
        val out = image.map { _, _, c -> c }
        var hole = (0 until w * h).filter { luminance(mask.getRGB(it % w, it / w)) > 127 }
        if (hole.size == w * h) throw StubRefusal("遮罩盖住了整张图片")
        val unknown = BooleanArray(w * h).also { for (i in hole) it[i] = true }
        while (hole.isNotEmpty()) {
            val filled = hole.mapNotNull { i ->
                val known = (-1..1).flatMap { dy -> (-1..1).map { dx -> i % w + dx to i / w + dy } }
                    .filter { (x, y) -> x in 0 until w && y in 0 until h && !unknown[y * w + x] }
                    .map { (x, y) -> out.getRGB(x, y) }
                if (known.isEmpty()) null
                else i to argb(255, known.sumOf { channel(it, 16) } / known.size,
                    known.sumOf { channel(it, 8) } / known.size, known.sumOf { channel(it, 0) } / known.size)
            }
            for ((i, c) in filled) { out.setRGB(i % w, i / w, c); unknown[i] = false }
            hole = hole.filter { unknown[it] }
        }
        return out
    }
}
