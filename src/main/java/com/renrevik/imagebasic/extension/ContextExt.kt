/*
 * Reads, measures, caches, shares and saves images through the ContentResolver and files. Reads go
 * through tryOpenInputStream, which turns open errors into null so callers can fall back. Saving
 * writes PNG data either to the external cache directory, returning a path, or into MediaStore,
 * returning a content Uri that shareImage can send. UPQ is computed once and selects the Android
 * 10+ MediaStore handling.
 */
package com.renrevik.imagebasic.extension

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Bitmap.createScaledBitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize
import androidx.exifinterface.media.ExifInterface

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * True on API 29 (Q) and above, where downloadImage uses the primary external volume and the
 * IS_PENDING flag.
 */
private val UPQ: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

/**
 * 安全的尝试打开输入流（使用的是 contentResolver）
 *
 * */
fun Context.tryOpenInputStream(uri: Uri): InputStream? = runCatching {
    contentResolver.openInputStream(uri)
}.getOrNull()

/**
 * 获取图片的大小（不论图片是水平还是垂直的）
 *
 * */
fun Context.getImageSizeFromUri(imageUri: Uri): IntSize {
    // 获取图片的 Orientation
    val orientation = tryOpenInputStream(imageUri)?.use { inputStream ->
        ExifInterface(inputStream).getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
    } ?: return IntSize.Zero

    // 获取原始图片的宽高
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    // A second stream is opened because ExifInterface consumed and closed the first;
    // inJustDecodeBounds fills only outWidth and outHeight.
    tryOpenInputStream(imageUri)?.use { inputStream ->
        BitmapFactory.decodeStream(inputStream, null, options)
        // decodeStream returns null in bounds-only mode, so the block yields Unit; the elvis
        // return then fires only when the stream could not be opened.
        Unit
    } ?: return IntSize.Zero

    // A 90 or 270 degree EXIF rotation means the stored pixels are sideways, so width and height
    // are swapped; for example, stored 4000x3000 is reported as 3000x4000.
    return if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        IntSize(options.outHeight, options.outWidth)
    } else {
        IntSize(options.outWidth, options.outHeight)
    }
}

/**
 * 从 Uri 中获取 ImageBitmap（最大不超过 size 对应宽高）
 *
 * */
fun Context.uriToImageBitmapMaxSize(uri: Uri, size: IntSize): ImageBitmap {
    val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val source = ImageDecoder.createSource(contentResolver, uri)
        ImageDecoder.decodeBitmap(source)
    } else {
        MediaStore.Images.Media.getBitmap(contentResolver, uri)
    }
    // Bitmaps within both bounds pass through unscaled; otherwise the result is stretched to
    // exactly size, without keeping the aspect ratio.
    return if (bitmap.width <= size.width && bitmap.height <= size.height) {
        bitmap.asImageBitmap()
    } else {
        createScaledBitmap(
            bitmap,
            size.width,
            size.height,
            true
        ).asImageBitmap()
    }
}

/**
 * 缓存图片并返回缓存地址
 *
 * */
fun Context.cacheBitmap(bitmap: Bitmap): String {
    val file = File(externalCacheDir, "PS_CACHE_${System.currentTimeMillis()}.png")
    if (!file.isFile) file.createNewFile()
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.absolutePath
}

/**
 * 分享 “图片”
 *
 * */
fun Context.shareImage(uri: Uri) {
    val intent = Intent().apply {
        // The single Uri is wrapped in a list because SEND_MULTIPLE reads EXTRA_STREAM as an
        // ArrayList.
        action = Intent.ACTION_SEND_MULTIPLE
        putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(uri))
        type = "image/png"
    }
    startActivity(Intent.createChooser(intent, "分享编辑图片"))
}

/**
 * 下载 “图片”
 *
 * */
fun Context.downloadImage(currentBitmap: Bitmap, displayName: String? = null): Uri {
    val imageCollection =
        if (UPQ) MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    val contentValues = ContentValues().apply {
        if (displayName.isNullOrBlank()) put(
            MediaStore.Images.Media.DISPLAY_NAME,
            "PS${System.currentTimeMillis()}.png"
        )
        else put(MediaStore.Images.Media.DISPLAY_NAME, "$displayName.png")
        // On API 29+ the entry stays hidden from other apps until IS_PENDING is reset to 0 after
        // writing.
        if (UPQ) put(MediaStore.Images.Media.IS_PENDING, 1)
    }
    val imageUri = contentResolver.insert(imageCollection, contentValues)
        ?: throw Throwable("Save Image Error")
    contentResolver.openFileDescriptor(imageUri, "w", null)?.use {
        val outputStream = FileOutputStream(it.fileDescriptor)
        // PNG is lossless, so the quality argument 0 is ignored.
        currentBitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream)
    }
    contentValues.apply {
        if (UPQ) {
            clear()
            put(MediaStore.Images.Media.IS_PENDING, 0)
            contentResolver.update(imageUri, this, null, null)
        }
    }
    return imageUri
}
