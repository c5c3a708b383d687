/*
 * Shows a full-screen editor where the user marks parts of an image, either by painting strokes or
 * by tapping in a segmentation mode. A toolbar below the image switches modes and runs undo, redo,
 * download and clean. All editing data lives in the state object returned by
 * rememberLamaCleanerState. The composables here only read its fields and pass taps and the
 * measured canvas size to its methods. The back button and system back both open a confirmation
 * dialog rather than leaving at once, and a processing dialog shows state.processStatus.
 */
package com.renrevik.imageservice

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIos
import androidx.compose.material.icons.filled.Redo
import androidx.compose.material.icons.filled.Swipe
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.onSizeChanged
import com.renrevik.imageservice.states.CleanerBrushWidth
import com.renrevik.imageservice.states.CleanerModels
import com.renrevik.imageservice.states.lamaCleanerDraw
import com.renrevik.imageservice.states.rememberLamaCleanerState
import com.renrevik.imageservice.widget.AIImageProcessDialog
import com.renrevik.imageservice.widget.AIImageProcessStatus
import com.renrevik.imageservice.widget.AINavigateUpDialog

@Composable
fun LamaCleanerPage(imageUri: Uri, navigateUp: () -> Unit) {
    Surface(Modifier.fillMaxSize()) {

        // The flag is kept with remember, not rememberSaveable, so it survives recomposition but
        // resets if the activity is recreated.
        var showBackDialog by remember { mutableStateOf(false) }

        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

            // The content is declared first, so the back button declared after it in the same Box
            // draws on top and gets touches where the two overlap.
            LamaCleanerContent(Modifier.fillMaxSize(), imageUri)

            IconButton(
                onClick =
                { showBackDialog = true },
                Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(8.dp),
                content = { Icon(Icons.Default.ArrowBackIos, null) })
        }

        // While this page is composed, the system back gesture is intercepted and goes through the
        // same dialog flag as the on-screen button, so it never leaves the page directly.
        BackHandler { showBackDialog = true }

        if (showBackDialog) {
            // The first lambda only clears the flag. navigateUp is passed on unchanged, so the
            // page is left only if the dialog calls it.
            AINavigateUpDialog({ showBackDialog = false }, navigateUp)
        }
    }
}

@Composable
private fun LamaCleanerContent(modifier: Modifier, uri: Uri) {
    // This single state object is shared by everything below: the image area reads its bitmaps and
    // lines, and the toolbar reads its enabled flags and calls its methods.
    val state = rememberLamaCleanerState(imageUri = uri)

    Column(modifier = modifier) {
        // weight(1f) gives this area all the height the toolbar column leaves. onSizeChanged
        // passes its pixel size to state.initBoxSize on first layout and on every later resize.
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .onSizeChanged(state::initBoxSize),
            contentAlignment = Alignment.Center
        ) {
            // The image and the stroke canvas both fill this box, so they share one coordinate
            // space. Strokes recorded through lamaCleanerDraw therefore line up with the pixels
            // shown beneath them.
            Box(
                Modifier
                    .size(state.imageDpSize)
                    .lamaCleanerDraw(state)
            ) {
                Image(
                    state.imageBitmap,
                    "Image",
                    Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
                // It is declared after the Image so it draws over it. clipToBounds stops wide
                // round-capped strokes near the edges from painting outside the image box.
                CleanerBrushCanvas(
                    state.cleanerLines,state.currentLine, MaterialTheme.colorScheme.primary,state.segmentationImageBitmap, Modifier.fillMaxSize().clipToBounds()
                )
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
        ) {
            Row(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 8.dp),
                Arrangement.spacedBy(24.dp),
                Alignment.Top
            ) {
                // Highlighting comes from comparing state.currentModel with each enum value, so at
                // most one of the two items shows as selected.
                CleanerModelItem(
                    imageVector = Icons.Filled.Swipe,
                    text = "涂抹画笔",
                    selected = state.currentModel == CleanerModels.Brush, onClick = {
                        state.changeModel(
                            CleanerModels.Brush
                        )
                    }
                )
                CleanerModelItem(imageVector = Icons.Filled.TouchApp, text = "点击识别",
                    state.currentModel == CleanerModels.Segmentation, onClick = {
                        state.changeModel(
                            CleanerModels.Segmentation
                        )
                    })
            }

            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp), Arrangement.SpaceBetween, Alignment.Top
            ) {

                // The enabled flags come straight from state, and this row only forwards taps, so
                // every rule about when an action is allowed sits in the state object.
                TextButton(
                    onClick = state::download,
                    enabled = state.canDownload,
                    content = { Text("下载") })

                Row(verticalAlignment = Alignment.Top) {
                    IconButton(
                        enabled = state.undoEnable,
                        onClick = state::undo,
                        content = {
                            Icon(
                                Icons.Default.Undo,
                                null
                            )
                        })
                    IconButton(
                        state::redo,
                        enabled = state.redoEnable,
                        content = {
                            Icon(
                                Icons.Default.Redo,
                                null
                            )
                        })
                }

                TextButton(
                    onClick = state::cleaner,
                    enabled = state.canCleaner,
                    content = { Text("清除") })
            }
        }
    }

    // The dialog is always composed and decides for itself what to show for each status. Its
    // dismiss callback sets the status back to Empty.
    AIImageProcessDialog(state.processStatus) {
        state.processStatus = AIImageProcessStatus.Empty
    }
}

/**
 * Draws in three layers, bottom to top: the optional mask bitmap, every finished path, then the
 * stroke still being drawn.
 */
@Composable
private fun CleanerBrushCanvas(
    lines: List<Path>,listOffset:List<Offset>,
    color: Color,
    bitmap: ImageBitmap? = null,
    modifier: Modifier = Modifier
) {
    Canvas(modifier = modifier) {
        if (bitmap != null) {
            // drawImage places the bitmap at the top-left at its own size with no scaling. It
            // covers the canvas exactly only when its pixel size matches the canvas. The tint
            // repaints its opaque pixels in the theme colour at 0.8 alpha.
            drawImage(image = bitmap, colorFilter = ColorFilter.tint(color.copy(alpha = .8f)))
        }
        for (element in lines) {
            // Round caps and joins plus a 90-pixel corner effect smooth sharp turns in the stroke.
            // The width is the shared CleanerBrushWidth, so what is shown matches one constant.
            drawPath(
                element, color,alpha = .8f, style = Stroke(
                    width = CleanerBrushWidth,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                    pathEffect = PathEffect.cornerPathEffect(90f)
                )
            )
        }
        // The live stroke is rebuilt from its raw points on every redraw. The first point is used
        // in moveTo and again as the first lineTo, so a one-point list still gives a zero-length
        // segment that the round cap can show as a dot.
        if (listOffset.isNotEmpty()) {
            val element = Path().apply {
                moveTo(listOffset.first().x,listOffset.first().y)
                for(point in listOffset) {
                    lineTo(point.x,point.y)
                }
            }
            drawPath(
                element, color,alpha = .8f, style = Stroke(
                    width = CleanerBrushWidth,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                    pathEffect = PathEffect.cornerPathEffect(90f)
                )
            )
        }
    }
}

/**
 * Draws a rounded, bordered chip with an icon and a 10sp label. When selected, the border, icon
 * and label switch to the primary colour.
 */
@Composable
fun CleanerModelItem(
    imageVector: ImageVector,
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Both branches stay clickable and differ only in border color. selected marks the current
    // mode, not whether the item can be tapped.
    Row(
        modifier = if (selected) {
            // clickable comes before clip, so its press indication is not clipped to the rounded
            // shape. The padding chained after the if expression applies to both branches and sits
            // inside the border.
            modifier
                .clickable(onClick = onClick)
                .clip(RoundedCornerShape(8.dp))
                .border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
        } else {
            modifier
                .clickable(onClick = onClick)
                .clip(RoundedCornerShape(8.dp))
                .border(1.dp, Color.LightGray, RoundedCornerShape(8.dp))
        }
            .padding(vertical = 8.dp)
            .padding(horizontal = 16.dp), Arrangement.spacedBy(16.dp), Alignment.CenterVertically
    ) {
        // When not selected, the icon takes the inherited LocalContentColor. Color.Unspecified on
        // the Text likewise falls back to the inherited text colour.
        Icon(
            imageVector, null, tint = if (selected) MaterialTheme.colorScheme.primary
            else LocalContentColor.current
        )
        Text(
            text, color = if (selected) MaterialTheme.colorScheme.primary
            else Color.Unspecified, fontSize = 10.sp
        )
    }
}
