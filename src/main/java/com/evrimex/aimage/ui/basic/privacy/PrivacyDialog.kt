package com.evrimex.aimage.ui.basic.privacy

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

import com.evrimex.aimage.ui.basic.privacy.navigation.PrivacyType

/**
 * Asks the user to accept the user agreement and the privacy policy. Each link reports its
 * document type through onDismissRequest; outside taps and back presses are ignored, so the
 * dialog only closes through a link or the agree button. The links are buttons under the text:
 * link annotations inside an AlertDialog's text never settle at some widths (360 dp among them).
 */
@Composable
fun PrivacyDialog(
    onDismissRequest: (PrivacyType) -> Unit,
    onConfirmation: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = {},
        title = { Text(text = "用户协议与隐私政策") },
        text = {
            Column {
                Text(text = "请您在使用前仔细阅读用户协议和隐私政策，点击“同意”即表示您已阅读并同意全部条款。")
                Row {
                    TextButton(onClick = { onDismissRequest(PrivacyType.User) }) {
                        Text(text = "《用户协议》")
                    }
                    TextButton(onClick = { onDismissRequest(PrivacyType.Privacy) }) {
                        Text(text = "《隐私政策》")
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirmation) {
                Text(text = "同意")
            }
        },
    )
}
