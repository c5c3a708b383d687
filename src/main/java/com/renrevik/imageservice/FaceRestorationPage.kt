/*
 * Builds a full-screen Compose page for one image Uri. It shows an image box driven by a state
 * object, three buttons that call that state's reset, download and restoration methods, and a
 * process dialog bound to its processStatus. Leaving the page is never direct: both the arrow
 * button and the system back gesture only raise a confirmation dialog, and navigateUp runs only
 * from that dialog's onBack.
 */
package com.renrevik.imageservice

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp
import com.renrevik.imageservice.states.FaceRestorationState
import com.renrevik.imageservice.states.rememberFaceRestorationState
import com.renrevik.imageservice.widget.AIImageProcessDialog
import com.renrevik.imageservice.widget.AIImageProcessStatus
import com.renrevik.imageservice.widget.AINavigateUpDialog
import com.renrevik.imageservice.widget.AImageContrastImageBox

@Composable
fun FaceRestorationPage(imageUri: Uri, navigateUp: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxSize()
    ) {
        // Held with remember, so the flag lasts across recompositions but not across configuration
        // changes.
        val showTipDialog = remember { mutableStateOf(false) }
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn first so the back IconButton, declared after it in the same Box, is layered on
            // top of the content.
            FaceRestorationContent(modifier = Modifier.fillMaxSize(), uri = imageUri)
            IconButton(
                onClick = { showTipDialog.value = true },
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(8.dp)
            ) {
                Icon(
                    painter = rememberVectorPainter(image = Icons.Filled.ArrowBack),
                    tint = Color.Black,
                    contentDescription = ""
                )
            }
        }
        // Enabled unconditionally, so every system back press while this page is composed is
        // captured and only opens the dialog.
        BackHandler(true) {
            showTipDialog.value = true
        }
        if (showTipDialog.value) {
            // onCancel clears the flag; onBack calls navigateUp directly and leaves the flag as it
            // is.
            AINavigateUpDialog(
                onCancel = { showTipDialog.value = false },
                onBack = navigateUp
            )
        }
    }
}

@Composable
private fun FaceRestorationContent(
    modifier: Modifier,
    uri: Uri
) {
    // The image box, all three buttons and the dialog read this one state instance, so their
    // enabled flags and status change together.
    val faceRestorationState = rememberFaceRestorationState(uri)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AImageContrastImageBox(
            state = faceRestorationState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .navigationBarsPadding(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Reset and download need a target; restoration below is enabled only while there is
            // none, so at most one group is active.
            TextButton(
                enabled = faceRestorationState.hasTarget,
                onClick = faceRestorationState::reset
            ) {
                Text(text = "重置")
            }
            TextButton(
                enabled = faceRestorationState.hasTarget,
                onClick = faceRestorationState::download
            ) {
                Text(text = "导出")
            }
            TextButton(
                enabled = !faceRestorationState.hasTarget,
                onClick = faceRestorationState::restoration
            ) {
                Text(text = "修复")
            }
        }
    }
    // Declared outside the Column; onDismiss sets processStatus back to Empty, which is the value
    // passed to the dialog on the next recomposition.
    AIImageProcessDialog(
        process = faceRestorationState.processStatus,
        onDismiss = { faceRestorationState.processStatus = AIImageProcessStatus.Empty }
    )
}
