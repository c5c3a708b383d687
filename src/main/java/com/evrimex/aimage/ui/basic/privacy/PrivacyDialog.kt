package com.evrimex.aimage.ui.basic.privacy

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink

import com.evrimex.aimage.ui.basic.privacy.navigation.PrivacyType

/**
 * Asks the user to accept the user agreement and the privacy policy. Each link reports its
 * document type through onDismissRequest; outside taps and back presses are ignored, so the
 * dialog only closes through a link or the agree button.
 */
@Composable
fun PrivacyDialog(
    onDismissRequest: (PrivacyType) -> Unit,
    onConfirmation: () -> Unit,
) {
    val linkStyles = TextLinkStyles(style = SpanStyle(color = MaterialTheme.colorScheme.primary))
    AlertDialog(
        onDismissRequest = {},
        title = { Text(text = "用户协议与隐私政策") },
        text = {
            Text(text = buildAnnotatedString {
                append("请您在使用前仔细阅读")
                withLink(LinkAnnotation.Clickable("《用户协议》", linkStyles) {
                    onDismissRequest(PrivacyType.User)
                }) {
                    append("《用户协议》")
                }
                append("和")
                withLink(LinkAnnotation.Clickable("《隐私政策》", linkStyles) {
                    onDismissRequest(PrivacyType.Privacy)
                }) {
                    append("《隐私政策》")
                }
                append("，点击“同意”即表示您已阅读并同意全部条款。")
            })
        },
        confirmButton = {
            TextButton(onClick = onConfirmation) {
                Text(text = "同意")
            }
        },
    )
}
