/*
 * Shows an image picker until an image is chosen, then animates to the background-removal page for
 * that URI; the choice lives in plain remembered state, so leaving composition resets to the
 * picker.
 */
package com.evrimex.aimage.ui.dev.remove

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
import com.renrevik.imageservice.RemoveBackgroundPage

@Composable
fun RemoveBackgroundScreen(
    navigateUp: () -> Unit,
) {
    var imageUri by remember {
        mutableStateOf<Uri?>(null)
    }

    AnimatedContent(
        targetState = imageUri,
        label = "Image Edit",
    ) {
        // Branches on the lambda's target state, not imageUri, so outgoing content keeps rendering
        // its own value during the animation.
        if (it == null) {
            ImagePicker(
                modifier = Modifier.fillMaxSize(),
                navigateUp = navigateUp,
                onPick = {
                    imageUri = it
                },
            )
        } else {
            RemoveBackgroundPage(
                imageUri = it,
                navigateUp = navigateUp,
            )
        }
    }
}
