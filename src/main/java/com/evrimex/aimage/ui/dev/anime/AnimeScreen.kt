/*
 * Shows an image picker until the user chooses an image, then swaps to the anime page for that
 * image and animates the change between the two.
 */
package com.evrimex.aimage.ui.dev.anime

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
import com.renrevik.imageservice.AnimePage

@Composable
fun AnimeScreen(
    navigateUp: () -> Unit,
) {
    // Null means no image has been chosen yet. Plain remember, not rememberSaveable, means a
    // configuration change such as rotation resets it to null and shows the picker again.
    var imageUri by remember { mutableStateOf<Uri?>(null) }
    // The animation is keyed on the URI, and the lambda's uri is the state being drawn, which
    // during a transition may differ from imageUri.
    AnimatedContent(
        targetState = imageUri,
        label = "Image Edit"
    ) { uri ->
        if (uri == null) {
            // Both branches get the same navigateUp, so going back from the page leaves the screen
            // instead of returning to the picker.
            ImagePicker(
                modifier = Modifier.fillMaxSize(),
                navigateUp = navigateUp
            ) { uri: Uri ->
                imageUri = uri
            }
        } else
            AnimePage(
                uri = uri,
                navigateUp = navigateUp,
            )
    }
}
