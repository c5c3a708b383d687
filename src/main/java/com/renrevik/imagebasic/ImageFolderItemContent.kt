/*
 * Draws one folder cell of a lazy grid, chosen by index. The cell is a column with a square,
 * rounded, cropped thumbnail that Coil loads from the folder item's uri, and the folder name below
 * it. Tapping the thumbnail passes the folder string, not the uri, to the click callback. The
 * context is used only to build the image request.
 */
package com.renrevik.imagebasic

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.renrevik.imagebasic.picker.ImageFolderItem

internal  class ImageFolderItemContent(
    private val items:List<ImageFolderItem>,
    private val onClick:(String) -> Unit,
    private val context: Context,
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws when index is out of range, so the grid's item count must equal items.size.
        val item = items[index]
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Clip comes last in the modifier chain, so it shapes only the image drawn inside it.
            // The background and the click area come earlier and keep their square bounds.
            AsyncImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(color = MaterialTheme.colorScheme.background)
                    .clickable { onClick(item.folder) }
                    .clip(RoundedCornerShape(8.dp)),
                model = ImageRequest.Builder(context)
                    .data(item.uri)
                    .size(120) // サムネイルサイズ
                    .crossfade(true)
                    .build(),
                contentDescription = "Image",
                contentScale = ContentScale.Crop
            )
            // The same folder string serves as both the visible label and the callback value.
            Text(
                text = item.folder,
                modifier = Modifier.padding(vertical = 4.dp)
            )
        }
    }
}
