/*
 * Shows a full-screen login form: back button, heading, phone and password fields, a login button,
 * a link to registration, a consent row pinned to the bottom, and a progress dialog. Every input
 * reads and writes fields of one state holder from rememberLoginState, so the field text, consent
 * checkbox and dialog status all live there and not in this composable. Navigation goes out
 * through the four callbacks. Only the login button hands a callback (navigateToHome) to the state
 * holder instead of calling it directly.
 */
package com.evrimex.aimage.ui.basic.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrimex.aimage.R
import com.evrimex.aimage.ui.basic.login.state.rememberLoginState
import com.evrimex.aimage.ui.basic.privacy.navigation.PrivacyType
import com.evrimex.aimage.widget.RenrevikCheckBox
import com.evrimex.aimage.widget.ProcessDialog
import com.evrimex.aimage.widget.ProcessStatus

/**
 * All four parameters are navigation callbacks. navigateToPrivacy is told which document to open
 * through its PrivacyType argument.
 */
@Composable
fun LoginScreen(
    navigateUp: () -> Unit,
    navigateToHome: () -> Unit,
    navigateToRegister: () -> Unit,
    navigateToPrivacy: (type:PrivacyType) -> Unit,
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // The fields, checkbox, login button and dialog below all share this one holder, which is
        // how a typed value reaches login and how processStatus reaches the dialog.
        val state = rememberLoginState()
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // statusBarsPadding keeps the button below the system status bar. The icon has a null
            // contentDescription, so accessibility services get no label for it.
            IconButton(
                onClick = navigateUp,
                modifier = Modifier.statusBarsPadding()
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = null
                )
            }
            Text(
                text = "Welcome",
                modifier = Modifier.padding(start = 16.dp),
                color = Color.DarkGray,
                fontSize = 48.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = "Login",
                modifier = Modifier.padding(start = 16.dp),
                color = Color.DarkGray,
                fontSize = 48.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Bold,
            )
            // This is a controlled field: it shows state.mobile, and each edit is written back in
            // onValueChange. Without that assignment the typed text would be replaced by the old
            // value on the next recomposition. KeyboardType.Phone only picks the soft keyboard
            // layout; it does not filter pasted or other characters.
            OutlinedTextField(
                value = state.mobile, onValueChange = {
                    state.mobile = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                label = {
                    Text(text = stringResource(id = R.string.login_mobile))
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone
                ),
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.background,
                    unfocusedContainerColor = MaterialTheme.colorScheme.background
                )
            )
            // PasswordVisualTransformation masks only what is drawn. state.password still holds
            // the plain text that login works with.
            OutlinedTextField(
                value = state.password, onValueChange = {
                    state.password = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                label = {
                    Text(text = stringResource(id = R.string.login_password))
                },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password
                ),
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.background,
                    unfocusedContainerColor = MaterialTheme.colorScheme.background
                )
            )
            // navigateToHome is passed into login, not called here, so leaving the screen depends
            // entirely on what login does with it. Nothing here checks privacyAgree or the field
            // contents before the call.
            Button(
                onClick = { state.login(navigateToHome) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                shape = RoundedCornerShape(8.dp)
            ) {
                Text(text = stringResource(id = R.string.login_login))
            }
            TextButton(
                onClick = navigateToRegister,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            ) {
                Text(text = stringResource(id = R.string.login_go_register))
            }

            // In a Column, weight(1f) gives the Spacer all leftover height. This pushes the
            // consent row to the bottom however tall the form above it is.
            Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
            // navigationBarsPadding lifts the row above the system navigation bar, and the extra
            // 16.dp bottom padding is added on top of that.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .navigationBarsPadding()
                    .padding(bottom = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The checkbox is controlled the same way as the text fields: it shows
                // state.privacyAgree and writes each change back.
                RenrevikCheckBox(
                    state.privacyAgree,
                    { state.privacyAgree = it },
                    Modifier
                        .padding(end = 4.dp)
                        .size(12.dp)
                )
                // Builds the consent sentence ("have read and agree to" the user agreement "and"
                // the privacy policy). Only the two bracketed titles are wrapped in withLink, so
                // only those spans react to taps, each opening a different PrivacyType. Each
                // link's tag repeats its visible text.
                val content = buildAnnotatedString {
                    append("已阅读并同意")
                    withLink(
                        link = LinkAnnotation.Clickable(
                            tag = "《用户协议》",
                            linkInteractionListener = {
                                navigateToPrivacy(PrivacyType.User)
                            },
                            styles = TextLinkStyles(
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.primary
                                )
                            )
                        )
                    ) {
                        append("《用户协议》")
                    }
                    append("和")
                    withLink(
                        link = LinkAnnotation.Clickable(
                            tag = "《隐私政策》",
                            linkInteractionListener = {
                                navigateToPrivacy(PrivacyType.Privacy)
                            },
                            styles = TextLinkStyles(
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.primary
                                )
                            )
                        )
                    ) {
                        append("《隐私政策》")
                    }
                }
                // The explicit fontSize of 10.sp overrides the size from the passed TextStyle,
                // which here only sets the color of the plain, non-link text.
                Text(
                    text = content,
                    fontSize = 10.sp,
                    style = TextStyle(color = Color.White)
                )
            }

            // The dialog is driven by state.processStatus. Closing it sets the status to
            // ProcessStatus.Dismiss in the shared holder, so the next state change starts from a
            // dismissed dialog.
            ProcessDialog(
                state = state.processStatus,
                onDismiss = { state.processStatus = ProcessStatus.Dismiss }
            )
        }

    }

}
