/*
 * Builds a full-screen image picker where the user taps grid cells to choose images and then
 * confirms the choice through a top-bar button. The granted flag and the request launcher from the
 * permissions state go to PermissionRequestContent, which also receives the picker content as its
 * trailing lambda. Inside that content, a remembered pick state supplies the image items, the
 * indices picked so far and a hint text. Cell taps go to that state, and any hint it sets is shown
 * as a toast. On confirm, the picked indices are turned back into URIs and handed to onPick.
 */
package com.renrevik.imagebasic

import android.net.Uri
import android.widget.Toast
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.renrevik.imagebasic.permission.PermissionRequestContent
import com.renrevik.imagebasic.picker.rememberImageMultiplePickState

@OptIn(ExperimentalPermissionsApi::class, ExperimentalMaterial3Api::class)
@Composable
fun ImageMultiplePicker(
    navigateUp: () -> Unit,
    onPick: (List<Uri>) -> Unit,
    modifier: Modifier = Modifier,
    minCount: Int = 1,
    maxCount: Int = 9
) {
    Surface(modifier) {
        // Its allPermissionsGranted flag and request launcher are the only two parts of this state
        // used below.
        val imagePermissionState = rememberMultiplePermissionsState(
            permissions = imagePermissions
        )
        PermissionRequestContent(
            title = "相机权限申请",
            description = "为了让您随时随地的拍摄美照\n并直接在App内进行编辑\n我们需要您的相机权限",
            isAllPermissionsAllowed = imagePermissionState.allPermissionsGranted,
            onBack = navigateUp,
            onRequest = imagePermissionState::launchMultiplePermissionRequest
        ) {
            val context = LocalContext.current
            // minCount and maxCount go only into the pick state here. Only the confirm check below
            // reads minCount again, while maxCount is read again only for the button label.
            val state = rememberImageMultiplePickState(minCount = minCount, maxCount = maxCount)

            // The effect restarts only when the hint text changes, so setting the same text twice
            // in a row does not relaunch it. Blank text is skipped, so clearing the hint shows
            // nothing.
            LaunchedEffect(state.pickHints) {
                if (state.pickHints.isNotBlank()) Toast.makeText(
                    context,
                    state.pickHints,
                    Toast.LENGTH_SHORT
                ).show()
            }

            Column {
                TopAppBar(
                    title = { },
                    navigationIcon = {
                        IconButton(onClick = navigateUp) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "Close"
                            )
                        }
                    },
                    actions = {
                        Button(onClick = remember(state, minCount, onPick) {
                            {
                                // imagePickedList holds indices, not URIs. With minCount 2 and one
                                // image picked, the check fails, a hint is set instead of calling
                                // onPick, and the effect above shows it.
                                if (state.imagePickedList.size < minCount) {
                                    state.pickHints = "照片数量不够"
                                } else {
                                    // Each picked value is used as a position in imageItemList,
                                    // while the grid marks cells by item.index. Both therefore
                                    // rely on an item's index matching its position in the list.
                                    // The URIs keep the order of imagePickedList.
                                    onPick(state.imagePickedList.map {
                                        state.imageItemList[it].uri
                                    })
                                }
                            }
                        }) {
                            // Int.MAX_VALUE stands for no upper limit, so only the count is shown.
                            // For example, 3 picked with maxCount 9 gives a label starting with
                            // 3/9.
                            if (maxCount != Int.MAX_VALUE) Text("${state.imagePickedList.size}/$maxCount 确定")
                            else Text("${state.imagePickedList.size} 确定")
                        }
                    }
                )

                // Adaptive cells fit as many columns of at least 128dp as the width allows. On a
                // 400dp-wide screen with 3dp gaps, that gives three columns.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(128.dp),
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                    horizontalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    items(
                        items = state.imageItemList,
                        key = { it.index }
                    ) {
                        // derivedStateOf recomposes this cell only when its own picked flag flips,
                        // not on every change to the picked list. The item key keeps this
                        // remembered state tied to the same image.
                        val picked by remember { derivedStateOf { state.imagePickedList.contains(it.index) } }
                        ImageItem(
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f),
                            uri = it.uri,
                            picked = picked,
                            onClick = remember(state, it) {
                                {
                                    // The pick state decides how a tap affects the picked list.
                                    // Only its results are seen here, through imagePickedList and
                                    // pickHints.
                                    state.onImageClick(it.index)
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun ImageItem(
    uri: Uri,
    picked: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Draws one square cell: the image with a selection mark over it. When the cell is picked, the
    // image shrinks inward and the tinted background shows around it as a frame.
    Box(
        modifier = modifier
            .clickable { onClick() }
            .background(MaterialTheme.colorScheme.primary.copy(0.3f)),
    ) {
        // One transition drives both animations, so padding and corner radius move together.
        // Picking a cell goes from 0 to 10dp of inset and from 0 to 16dp of corner radius, and
        // unpicking reverses this.
        val transition = updateTransition(targetState = picked, label = "Picked Transition")
        val padding by transition.animateDp(label = "Padding Animate") {
            if (it) 10.dp else 0.dp
        }
        val corner by transition.animateDp(label = "Corner Animate") {
            if (it) 16.dp else 0.dp
        }
        AsyncImage(
            modifier = Modifier
                .matchParentSize()
                .padding(padding)
                .clip(RoundedCornerShape(corner)),
            model = uri,
            contentDescription = "Image",
            contentScale = ContentScale.Crop
        )
        // As the Box's last child, the icon is drawn above the image, at the default top-start
        // corner.
        Icon(
            imageVector = if (picked) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked,
            contentDescription = "Check",
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.padding(4.dp)
        )
    }
}
