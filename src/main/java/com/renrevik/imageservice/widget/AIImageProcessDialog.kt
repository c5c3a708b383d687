/*
 * Shows a dialog matching an AI image processing status: nothing for Empty or Success, and a
 * spinner while Processing. For Error it shows an alert with the message, where dismissing and
 * confirming both call onDismiss.
 */
package com.renrevik.imageservice.widget

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog

@Composable
fun AIImageProcessDialog(
    process: AIImageProcessStatus,
    onDismiss: () -> Unit
) {
    when (process) {
        AIImageProcessStatus.Empty,
        AIImageProcessStatus.Success -> Unit

        // The no-op dismiss handler keeps back presses and outside taps from closing the spinner,
        // so it stays until the status changes.
        AIImageProcessStatus.Processing -> Dialog(onDismissRequest = {/*ignore*/}) {
            CircularProgressIndicator()
        }

        is AIImageProcessStatus.Error -> AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text("AI 이미지 가공중 오류") },
            text = { Text(process.message) },
            confirmButton = {
                TextButton(
                    content = { Text("확인") },
                    onClick = onDismiss
                )
            }
        )
    }
}
