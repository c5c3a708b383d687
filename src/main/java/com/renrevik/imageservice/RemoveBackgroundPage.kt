/*
 * Builds a full-screen Compose page that shows an image, lets the user remove its background, then
 * reset or save the result, with a back-confirmation dialog on top. RemoveBackgroundContent gets
 * its state holder from rememberRemoveBackgroundState(uri) and hands it to the contrast image box,
 * the three action buttons and the process dialog. The holder's hasTarget flag splits the buttons
 * into two sets: reset and save work only once a target exists, and remove-background only before
 * one does. Both the top-left arrow and the system back gesture only raise a confirmation flag, so
 * navigateUp runs only from the dialog.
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renrevik.imageservice.states.rememberRemoveBackgroundState
import com.renrevik.imageservice.widget.AIImageProcessDialog
import com.renrevik.imageservice.widget.AIImageProcessStatus
import com.renrevik.imageservice.widget.AINavigateUpDialog
import com.renrevik.imageservice.widget.AImageContrastImageBox
import com.renrevik.logger.RenrevikLogger

private val logger = RenrevikLogger.logger {}

@Composable
fun RemoveBackgroundPage(imageUri: Uri, navigateUp: () -> Unit) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // Shared by the arrow button, BackHandler and the dialog; remember keeps it across
        // recompositions only.
        val backDialogState = remember { mutableStateOf(false) }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            RemoveBackgroundContent(
                modifier = Modifier.fillMaxSize(),
                uri = imageUri
            )

            // Declared after the content inside the Box, so it draws above the image;
            // statusBarsPadding keeps it clear of the status bar.
            IconButton(
                onClick = { backDialogState.value = true },
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(8.dp),
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Default.ArrowBack,
                    contentDescription = stringResource(R.string.back),
                )
            }
        }
        // Routes the system back action into the same confirmation flag instead of leaving at
        // once.
        BackHandler { backDialogState.value = true }

        // The dialog is composed only while the flag is true; cancel clears it, while onBack calls
        // navigateUp without clearing it.
        if (backDialogState.value) {
            AINavigateUpDialog(
                onBack = navigateUp,
                onCancel = { backDialogState.value = false }
            )
        }
    }
}

@Composable
private fun RemoveBackgroundContent(
    modifier: Modifier,
    uri: Uri
) {
    val model = rememberRemoveBackgroundState(uri)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the image box all height the button row leaves over.
        AImageContrastImageBox(
            state = model,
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
            // Enabled only when hasTarget is true, the same rule as save, and the opposite of
            // remove-background.
            TextButton(
                onClick = model::reset,
                enabled = model.hasTarget,
            ) {
                Text(text = stringResource(R.string.reset))
            }

            TextButton(
                onClick = model::download,
                enabled = model.hasTarget,
            ) {
                Text(text = stringResource(R.string.save))
            }

            TextButton(
                onClick = model::removeBackground,
                enabled = model.hasTarget.not(),
            ) {
                Text(text = stringResource(R.string.remove_background))
            }
        }
    }

    // Sits outside the Column and is always composed with the current status; dismissing writes
    // Empty back to the state holder.
    AIImageProcessDialog(
        process = model.processStatus,
        onDismiss = { model.processStatus = AIImageProcessStatus.Empty }
    )
}
