/*
 * Converts between Bitmap and encoded bytes, and shrinks large bitmaps to fit inside a ZoomSize
 * box while keeping their aspect ratio.
 */
package com.renrevik.imagebasic.extension

import android.graphics.Bitmap
import android.graphics.Bitmap.createScaledBitmap
import android.graphics.BitmapFactory

import java.io.ByteArrayOutputStream

import kotlin.math.min

fun Bitmap.imageToByteArray(
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    quality: Int = 100,
): ByteArray {
    val outputStream = ByteArrayOutputStream()
    compress(format, quality, outputStream)
    return outputStream.toByteArray()
}

fun ByteArray.toBitmap(): Bitmap {
    return BitmapFactory.decodeByteArray(this, 0, size)
}

fun Bitmap.zoomUnification(zoomSize: ZoomSize = ZoomSize.Size1080P): Bitmap {
    return if (width > zoomSize.width || height > zoomSize.height) {
        // Float divided by Int gives a float ratio, and the smaller ratio makes both sides fit;
        // for example, 2160x1080 into 1080P gives min(0.5, 1.0) = 0.5, so the result is 1080x540.
        val baseRatio = min(zoomSize.width / width, zoomSize.height / height)
        createScaledBitmap(this, (width * baseRatio).toInt(), (height * baseRatio).toInt(), true)
    } else {
        this
    }
}
