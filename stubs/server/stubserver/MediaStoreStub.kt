// Stand-in for the device's media store of images (MediaStore.Images, authority "media") under
// Robolectric, which has none: a small ContentProvider over the image files of one folder, a
// subfolder per album (bucket). It answers what the app asks of it: the picker's query (its
// projection, newest first), getType and opening an image to read; and saving as
// ContextExt.downloadImage does it: insert (with is_pending), open for writing, update. The volumes
// "external" and "external_primary" are one store here. Pending images are left out of queries.
package stubserver

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Images.Media
import java.io.File
import java.io.FileNotFoundException

class MediaStoreStub(private val folder: File) : ContentProvider() {
    private class Entry(val file: File, val dateAdded: Long, var pending: Boolean)

    /** The store's images by _id; files put into the folder join it at the next query. */
    private val entries = LinkedHashMap<Long, Entry>()

    override fun onCreate() = true

    private fun nextId() = (entries.keys.maxOrNull() ?: 0L) + 1

    private fun scan() {
        val known = entries.values.map { it.file }.toSet()
        folder.walk().filter { it.isFile && it !in known }.sortedBy { it.lastModified() }
            .forEach { entries[nextId()] = Entry(it, it.lastModified() / 1000, pending = false) }
    }

    /** The id of content://media/<external|external_primary>/images/media[/<id>], or null for the collection. */
    private fun idOf(uri: Uri): Long? {
        val segments = uri.pathSegments
        require(uri.authority == "media" && segments.size in 3..4 && segments[0] in VOLUMES &&
            segments[1] == "images" && segments[2] == "media") { "Unknown URI $uri" }
        return segments.getOrNull(3)?.toLong()
    }

    private fun entry(uri: Uri) = idOf(uri)?.let { entries[it] } ?: throw FileNotFoundException("No image at $uri")

    private fun Entry.value(id: Long, column: String): Any? = when (column) {
        Media._ID -> id
        Media.DISPLAY_NAME -> file.name
        Media.DATE_ADDED -> dateAdded
        Media.BUCKET_DISPLAY_NAME -> file.parentFile?.name
        Media.MIME_TYPE -> mimeType(file)
        Media.SIZE -> file.length()
        Media.IS_PENDING -> if (pending) 1 else 0
        else -> throw IllegalArgumentException("Unknown column $column")
    }

    /** Answers the collection (pending images left out) or one image; [sortOrder] as "column [ASC|DESC], ...". */
    @Synchronized
    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor {
        require(selection == null) { "This stand-in takes no selection" }
        scan()
        val id = idOf(uri)
        var rows = entries.entries.filter { if (id == null) !it.value.pending else it.key == id }
        sortOrder?.split(',')?.map { term ->
            val (column, direction) = term.trim().split(Regex("\\s+")).let { it[0] to it.getOrNull(1) }
            val ascending = compareBy<Map.Entry<Long, Entry>> { it.value.value(it.key, column) as Comparable<*>? }
            if (direction.equals("DESC", ignoreCase = true)) ascending.reversed() else ascending
        }?.reduce { first, then -> first.then(then) }?.let { rows = rows.sortedWith(it) }
        val columns = projection ?: COLUMNS
        return MatrixCursor(columns).apply {
            rows.forEach { (rowId, entry) -> addRow(columns.map { entry.value(rowId, it) }) }
        }
    }

    @Synchronized
    override fun getType(uri: Uri): String? = when (val id = idOf(uri)) {
        null -> "vnd.android.cursor.dir/image"
        else -> entries[id]?.let { mimeType(it.file) }
    }

    /** Opens an image's file, "r" to read and "w" (or "rw") to write it. */
    @Synchronized
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(entry(uri).file, ParcelFileDescriptor.parseMode(mode))

    /** A new, empty image in the "Pictures" album, named by _display_name; is_pending as given. */
    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        require(idOf(uri) == null) { "Insert into a collection, not $uri" }
        scan()
        val name = values?.getAsString(Media.DISPLAY_NAME) ?: "IMG_${System.currentTimeMillis()}.png"
        val album = File(folder, "Pictures").apply { mkdirs() }
        var file = File(album, name)
        var copy = 1
        while (file.exists()) file = File(album, "${name.substringBeforeLast('.')} (${copy++}).${name.substringAfterLast('.')}")
        file.createNewFile()
        val id = nextId()
        entries[id] = Entry(file, System.currentTimeMillis() / 1000, values?.getAsInteger(Media.IS_PENDING) == 1)
        return ContentUris.withAppendedId(uri, id)
    }

    /** Sets is_pending of one image. */
    @Synchronized
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val entry = idOf(uri)?.let { entries[it] } ?: return 0
        values?.getAsInteger(Media.IS_PENDING)?.let { entry.pending = it == 1 }
        return 1
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val id = idOf(uri) ?: return 0
        return entries.remove(id)?.let { it.file.delete(); 1 } ?: 0
    }

    private companion object {
        val VOLUMES = setOf("external", "external_primary")
        val COLUMNS = arrayOf(Media._ID, Media.DISPLAY_NAME, Media.DATE_ADDED, Media.BUCKET_DISPLAY_NAME,
            Media.MIME_TYPE, Media.SIZE, Media.IS_PENDING)

        fun mimeType(file: File) = when (file.extension.lowercase()) {
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            "webp" -> "image/webp"
            else -> "application/octet-stream"
        }
    }
}
