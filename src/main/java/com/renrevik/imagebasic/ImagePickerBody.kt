/*
 * Shows the image picker, switching between a paged view of all images and folders and a view of
 * one folder. A remembered pick state holds which view is shown, and assigning its type makes
 * AnimatedContent animate to the other view. Picking a folder stores that folder's name in the
 * type, and the folder view receives the state's folder image list. Picks from either view go
 * straight to onPick, and going back from the paged view calls navigateUp.
 */
package com.renrevik.imagebasic

import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.renrevik.imagebasic.picker.ImagePickerType
import com.renrevik.imagebasic.picker.rememberImagePickState

class ImagePickerBody(
    private val modifier: Modifier,
    private val navigateUp: () -> Unit,
    private val onPick: (Uri) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The state is remembered across recompositions, so the view type and lists persist while
        // this body stays composed.
        val state = rememberImagePickState()

        AnimatedContent(
            targetState = state.imagePickerType,
            modifier = modifier.background(
                color = MaterialTheme.colorScheme.background
            ),
            label = "Image Picker Type"
        ) { targetState ->
            when (targetState) {
                is ImagePickerType.All -> {
                    // initialPage is read from the All type, so returning from a folder reopens
                    // the pager at that stored page.
                    ImagePickHorizontalPager(
                        initialPage = targetState.page,
                        onBack = navigateUp,
                        imageDataList = state.imagePickList,
                        imageFolderList = state.imageFolderList,
                        onImagePick = onPick,
                        onFolderPick = { name ->
                            state.imagePickerType = ImagePickerType.Folder(name)
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding()
                    )
                }

                is ImagePickerType.Folder -> {
                    ImageFolderExpand(
                        folder = targetState.name,
                        // Leaving a folder returns to the "All" view on page 1
                        onBack = { state.imagePickerType = ImagePickerType.All(1) },
                        imageDataList = state.imageFolderImageDateList,
                        onImagePick = onPick,
                        modifier = Modifier
                            .fillMaxSize()
                    )
                }
            }
        }
    }
}
