/*
 * Reads the device's images from MediaStore, newest first. createCursor builds the query for the
 * running API level. The two readers walk the cursor and turn each row into an ImageItem with its
 * content URI, name, folder and formatted date. getImagesByName keeps only rows whose name
 * contains the search text, and getImageUriById builds the same content URI from a bare id. In
 * both readers, the second ImageItem argument is the item's position in the returned list.
 */
package com.renrevik.imagebasic.picker

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.format.DateFormat
import androidx.core.os.bundleOf

/**
 * Column order matters: the readers fetch columns by index 0 to 3.
 */
private val imageProjection = arrayOf(
    MediaStore.Images.Media._ID,
    MediaStore.Images.Media.DISPLAY_NAME,
    MediaStore.Images.Media.DATE_ADDED,
    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
)

/**
 * 创建图片查询cursor
 */
fun Context.createCursor(): Cursor? {
    // API 26 and up pass sorting as Bundle query args; older versions use a sort string. Both
    // return newest first.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // 使用高优先级排序属性
        val queryArgs = bundleOf(
            // 排序字段
            ContentResolver.QUERY_ARG_SORT_COLUMNS to arrayOf(
                MediaStore.Images.Media.DATE_ADDED
            ),
            // 倒序
            ContentResolver.QUERY_ARG_SORT_DIRECTION to ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
        )
        // query can return null, for example when the provider is unavailable. The readers treat
        // null as having no images.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            imageProjection,
            queryArgs,
            null
        )
    } else {
        // Selection and selection arguments are null, so every image row is returned.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            imageProjection,
            null,
            null,
            MediaStore.Images.Media.DATE_ADDED + " DESC",
            null
        )
    }
}

/**
 * 获取所有图片
 */
fun Context.getAllImage(): List<ImageItem> {
    return arrayListOf<ImageItem>().apply {
        // A null cursor yields an empty list.
        createCursor()?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(imageProjection[0])
            val displayNameColumn = cursor.getColumnIndexOrThrow(imageProjection[1])
            val dateColumn = cursor.getColumnIndexOrThrow(imageProjection[2])
            val folderColumn = cursor.getColumnIndexOrThrow(imageProjection[3])
            // moveToNext starts before the first row, so each row is visited once and an empty
            // cursor skips the loop.
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val dateTime = cursor.getLong(dateColumn)
                // Appends the row id to the external images URI, giving the URI the image is
                // opened by.
                val contentUri =
                    ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                    )
                val itemTitle = cursor.getString(displayNameColumn) ?: ""
                // A null bucket becomes "", so such images group together.
                val folder = cursor.getString(folderColumn) ?: ""
                // DATE_ADDED is in seconds, so it is multiplied by 1000 for DateFormat;
                // 1_700_000_000 becomes 1_700_000_000_000 ms. The text follows the device locale.
                val addDate =
                    DateFormat.format("MMMdd日 E", dateTime * 1000).toString()
                // size is read before add, so it equals this item's index in the result.
                add(ImageItem(id, size, contentUri, itemTitle, folder, addDate))
            }
            // use() would also close the cursor after the block, including when an exception is
            // thrown.
            cursor.close()
        }
    }
}

/**
 * 通过图片文件名获取图片
 */
fun Context.getImagesByName(name: String): List<ImageItem> {
    return arrayListOf<ImageItem>().apply {
        createCursor()?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(imageProjection[0])
            val displayNameColumn = cursor.getColumnIndexOrThrow(imageProjection[1])
            val dateColumn = cursor.getColumnIndexOrThrow(imageProjection[2])
            val folderColumn = cursor.getColumnIndexOrThrow(imageProjection[3])
            while (cursor.moveToNext()) {
                // The name is read first, so rows that do not match skip reading the other
                // columns.
                val itemTitle = cursor.getString(displayNameColumn) ?: ""
                // Case-sensitive substring match; an empty name matches every image.
                if (itemTitle.contains(name)) {
                    val id = cursor.getLong(idColumn)
                    val dateTime = cursor.getLong(dateColumn)
                    val contentUri =
                        ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                    val folder = cursor.getString(folderColumn) ?: ""
                    // Same seconds-to-milliseconds conversion and pattern as in getAllImage.
                    val addDate =
                        DateFormat.format("MMMdd日 E", dateTime * 1000).toString()
                    // Here size counts matched images only.
                    add(ImageItem(id, size, contentUri, itemTitle, folder, addDate))
                }
            }
            cursor.close()
        }
    }
}

/**
 * 通过图片id获取图片uri
 */
fun getImageUriById(id: Long): Uri {
    // Needs no cursor or Context, and gives the same URI the readers build for a row with this id.
    return ContentUris.withAppendedId(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        id
    )
}
