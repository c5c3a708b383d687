/*
 * A two-step screen: the user first picks an image, then that image goes to the super-resolution
 * page, with an animated switch between the two.
 */
package com.evrimex.aimage.ui.dev.resolution

import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.renrevik.imagebasic.ImagePicker
import com.renrevik.imageservice.SuperResolutionPage

@Composable
internal fun SuperResolutionScreen(navigateUp: () -> Unit) {
    // Null means nothing has been picked yet, and remember keeps the choice across recompositions.
    var imageUri by remember { mutableStateOf<Uri?>(null) }
    AnimatedContent(imageUri, label = "Image Edit") {
        // Reads `it` rather than imageUri, so content that is animating out keeps its own value.
        if (it == null) {
            ImagePicker(
                modifier = Modifier.fillMaxSize(),
                navigateUp = navigateUp,
                onPick = { pickImage -> imageUri = pickImage }
            )
        } else {
            SuperResolutionPage(
                imageUri = it,
                navigateUp = navigateUp
            )
        }
    }
}
