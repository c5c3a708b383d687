/*
 * Shows a blocking dialog that matches the given ProcessStatus: nothing, a bare spinner, or an
 * alert with the status text. The caller owns the state and replaces it. This composable only
 * reports a tap on Ok through onDismiss, so the alert stays on screen until the caller sets the
 * state to Dismiss.
 */
package com.evrimex.aimage.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

@Composable
fun ProcessDialog(
    state: ProcessStatus,
    onDismiss: () -> Unit
) {
    when (state) {
        // Dismiss composes nothing, so no dialog window exists in this state.
        ProcessStatus.Dismiss -> {}
        ProcessStatus.Processing -> {
            // The empty onDismissRequest means back presses and outside taps leave the spinner up
            // until the state changes.
            Dialog(
                onDismissRequest = {},
                content = {
                    Box(modifier = Modifier.size(48.dp)) {
                        // The Box has no contentAlignment, so it uses TopStart and the 24dp
                        // indicator sits in the top-left corner of the 48dp box.
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = Color.White
                        )
                    }
                }
            )
        }

        is ProcessStatus.Message -> {
            // Only the Ok button reaches onDismiss. The empty dismissButton slot shows no second
            // button.
            AlertDialog(
                onDismissRequest = { },
                confirmButton = {
                    TextButton(onClick = onDismiss) {
                        Text(text = "Ok")
                    }
                },
                dismissButton = {},
                title = {
                    Text(text = "Message")
                },
                text = {
                    Text(text = state.text)
                }
            )
        }
    }
}
