/*
 * Draws one cell of a lazy grid, chosen by index from a list of picker items. A header entry
 * becomes bold padded text. An image entry becomes a square, cropped, clickable thumbnail that
 * Coil loads asynchronously, and tapping it reports the item's Uri through the click callback. The
 * context is used only to build the Coil image request.
 */
package com.renrevik.imagebasic

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.renrevik.imagebasic.picker.ImagePickItems

internal class ImageDatePickItemContent(
    private val items:List<ImagePickItems>,
    private val onClick:(Uri) -> Unit,
    private val context: Context,
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index is outside items, so the grid's item count
        // must match this list's size.
        val item = items[index]
        when (item) {
            is ImagePickItems.Head -> {
                Text(
                    text = item.text,
                    modifier = Modifier.padding(8.dp),
                    fontWeight = FontWeight.Bold,
                )
            }
            is ImagePickItems.Image -> {
                // Full width plus aspect ratio 1 makes each thumbnail a square sized by its grid
                // column. The request decodes at 120 pixels, so memory stays small whatever the
                // source resolution.
                AsyncImage(
                    modifier = Modifier
                        .padding(2.dp)
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .background(color = MaterialTheme.colorScheme.background)
                        .clickable { onClick(item.uri) },
                    model = ImageRequest.Builder(context)
                        .data(item.uri)
                        .size(120) // サムネイルサイズ
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}
