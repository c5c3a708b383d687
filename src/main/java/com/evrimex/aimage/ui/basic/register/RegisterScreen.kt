/*
 * Builds the sign-up screen: a back button, a title, four single-line fields for phone number,
 * verification code, password and repeated password, a submit button, and a consent line at the
 * bottom with tappable links to the two agreement pages. One state holder from
 * rememberRegisterState backs every input. Each field reads its value from the holder and writes
 * edits straight back, and the submit button calls register on the holder with the home navigation
 * callback. The holder's processStatus drives a ProcessDialog overlay, which the screen resets to
 * Dismiss when it is dismissed, and all navigation goes through the three callbacks passed in.
 */
package com.evrimex.aimage.ui.basic.register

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
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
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
import com.evrimex.aimage.ui.basic.privacy.navigation.PrivacyType
import com.evrimex.aimage.ui.basic.register.state.rememberRegisterState
import com.evrimex.aimage.widget.RenrevikCheckBox
import com.evrimex.aimage.widget.ProcessDialog
import com.evrimex.aimage.widget.ProcessStatus

/**
 * The caller supplies only the three navigation lambdas. navigateUp is tied to the back icon,
 * navigateUpToHome is handed to register rather than called here, and navigateToPrivacy receives
 * User or Privacy depending on which link in the consent line is tapped.
 */
@Composable
fun RegisterScreen(
    navigateUp: () -> Unit,
    navigateUpToHome: () -> Unit,
    navigateToPrivacy: (PrivacyType) -> Unit,
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // The holder is obtained inside the Surface content, so the Column and the ProcessDialog
        // below read and write the same instance.
        val state = rememberRegisterState()
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // statusBarsPadding keeps the back icon below the system status bar instead of drawing
            // under it.
            IconButton(onClick = navigateUp, modifier = Modifier.statusBarsPadding()) {
                Icon(painter = painterResource(id = R.drawable.ic_back), contentDescription = null)
            }
            // This and the next Text have identical styling and together form the large italic
            // heading. Their 16 dp start inset lines up with the 16 dp horizontal padding of the
            // fields below.
            Text(
                text = "Welcome",
                modifier = Modifier.padding(start = 16.dp),
                color = Color.DarkGray,
                fontSize = 48.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "Register",
                modifier = Modifier.padding(start = 16.dp),
                color = Color.DarkGray,
                fontSize = 48.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Bold
            )
            // Each of the four fields is controlled: its value comes from the holder and
            // onValueChange stores the new text unfiltered, so no length or format check happens
            // at this level. Focused and unfocused container colours are both the theme
            // background, so the field fill matches the screen in either state.
            OutlinedTextField(
                value = state.mobile,
                onValueChange = { state.mobile = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                label = { Text("请输入手机号") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.background,
                    unfocusedContainerColor = MaterialTheme.colorScheme.background,
                ),
                shape = RoundedCornerShape(8.dp)
            )
            // The verification code field uses the same phone keypad layout as the phone number
            // field above.
            OutlinedTextField(
                value = state.verifyMobile,
                onValueChange = { state.verifyMobile = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                label = { Text("请输入验证码") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.background,
                    unfocusedContainerColor = MaterialTheme.colorScheme.background,
                ),
                shape = RoundedCornerShape(8.dp)
            )
            // PasswordVisualTransformation masks only what is drawn; state.password still holds
            // the plain text. The Password keyboard type tells the input method that this is a
            // secret entry.
            OutlinedTextField(
                value = state.password,
                onValueChange = { state.password = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                label = { Text("请输入密码") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.background,
                    unfocusedContainerColor = MaterialTheme.colorScheme.background,
                ),
                shape = RoundedCornerShape(8.dp)
            )
            // The repeated entry is stored separately in verifyPassword, and nothing on this
            // screen compares it with password.
            OutlinedTextField(
                value = state.verifyPassword,
                onValueChange = { state.verifyPassword = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                label = { Text("请重复密码") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.background,
                    unfocusedContainerColor = MaterialTheme.colorScheme.background,
                ),
                shape = RoundedCornerShape(8.dp)
            )
            // The click passes navigateUpToHome into register instead of navigating directly, so
            // the holder decides whether and when the user reaches home.
            Button(
                onClick = {
                    state.register(navigateUpToHome)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                shape = RoundedCornerShape(8.dp)
            ) {
                Text(text = "注册")
            }
            // Inside the Column, weight(1f) makes this spacer take all the leftover height. That
            // pins the consent row to the bottom whatever the screen height.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .weight(1f))
            // align(CenterHorizontally) overrides the Column's Start alignment for this row only.
            // navigationBarsPadding plus the 16 dp bottom padding keep the row above the system
            // navigation bar.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .navigationBarsPadding()
                    .padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 12 dp checkbox shows and updates privacyAgree. The screen itself does not
                // read this flag when the register button is clicked.
                RenrevikCheckBox(
                    checked = state.privacyAgree,
                    onCheckedChange = { state.privacyAgree = it },
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(12.dp)
                )
                // The consent sentence is one annotated string. Plain segments are appended
                // directly, and each bracketed title is appended inside withLink, so only that
                // span is clickable and shown in the theme primary colour.
                Text(text = buildAnnotatedString {
                    append("已阅读并同意")
                    // The tag only identifies the annotation. Tapping the span runs
                    // linkInteractionListener, which opens the user agreement through
                    // PrivacyType.User.
                    withLink(
                        LinkAnnotation.Clickable(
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
                    // This link follows the same pattern as the first one but passes
                    // PrivacyType.Privacy.
                    withLink(
                        LinkAnnotation.Clickable(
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
                }, fontSize = 10.sp, style = TextStyle(color = Color.White))
            }
        }
        // The dialog sits beside the Column inside the Surface and shows whatever processStatus
        // the holder currently holds. Dismissing it writes ProcessStatus.Dismiss back, so the next
        // recomposition reflects the closed state.
        ProcessDialog(
            state = state.processStatus,
            onDismiss = { state.processStatus = ProcessStatus.Dismiss }
        )
    }
}
