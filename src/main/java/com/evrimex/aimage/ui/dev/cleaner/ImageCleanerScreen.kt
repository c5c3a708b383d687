/*
 * Shows an image picker until a picture is chosen, then animates over to the cleaner page for that
 * Uri, which is held only in remembered composition state.
 */
package com.evrimex.aimage.ui.dev.cleaner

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
import com.renrevik.imageservice.LamaCleanerPage

@Composable
fun ImageCleanerScreen(
    navigateUp: () -> Unit
) {
    // Null selects the picker branch; onPick stores the chosen Uri, which makes AnimatedContent
    // switch to the cleaner page.
    var imageUri by remember { mutableStateOf<Uri?>(null) }
    AnimatedContent(targetState = imageUri, label = "Image Edit") {
        if (it == null) {
            ImagePicker(
                modifier = Modifier.fillMaxSize(),
                navigateUp = navigateUp,
                onPick = { imageUri = it })
        } else {
            LamaCleanerPage(imageUri = it, navigateUp = navigateUp)
        }
    }
}
