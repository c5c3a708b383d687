/*
 * Shows an image picker first and the face restoration page once an image is chosen, with
 * remembered URI state deciding which one appears and AnimatedContent animating the switch.
 */
package com.evrimex.aimage.ui.dev.face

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
import com.renrevik.imageservice.FaceRestorationPage

@Composable
fun FaceRestorationScreen(navigateUp: () -> Unit) {
    // Stays null until the picker reports a URI; remember keeps it across recompositions but not
    // across configuration changes.
    var imageUri: Uri? by remember { mutableStateOf(null) }
    AnimatedContent(
        targetState = imageUri,
        label = "Image Edit"
    ) { target ->
        if (target == null) {
            ImagePicker(
                modifier = Modifier.fillMaxSize(),
                navigateUp,
            ) { imageUri = it }
        } else {
            // Uses the lambda's target rather than imageUri, so each side of the transition
            // renders the state it belongs to.
            FaceRestorationPage(
                imageUri = target,
                navigateUp = navigateUp
            )
        }
    }

}
