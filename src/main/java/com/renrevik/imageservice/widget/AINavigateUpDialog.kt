/*
 * Asks whether to leave while AI image processing runs, warning that the work will be cancelled.
 * The confirm button calls onCancel and then onBack, while dismissing the dialog or keeping the
 * work only calls onCancel.
 */
package com.renrevik.imageservice.widget

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun AINavigateUpDialog(
    onCancel: () -> Unit,
    onBack: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onCancel,
        text = { Text("AI 이미지 가공 작업이 진행중입니다.\n이전 화면으로 이동하면 AI 이미지 가공 작업이 취소됩니다.\n이전 화면으로 이동하시겠습니까?") },
        confirmButton = {
            TextButton(
                content = { Text("이전 화면으로 이동") },
                onClick = {
                    onCancel()
                    onBack()
                }
            )
        },
        dismissButton = {
            TextButton(
                content = { Text("작업 유지") },
                onClick = onCancel
            )
        }
    )
}
