/*
 * Account deletion screen. Two fields feed the state's mobile and password, and a red button only
 * raises the state's confirm flag. The confirm dialog is the one place that calls deleteAccount,
 * and it hands over navigateToHome. ProcessDialog sits over the screen and shows the state's
 * processStatus. When it is dismissed, the status is reset to Dismiss. No network or storage work
 * happens in this composable. It only reads the state and writes user input back into it.
 */
package com.evrimex.aimage.ui.basic.delete

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import com.evrimex.aimage.R
import com.evrimex.aimage.ui.basic.delete.state.rememberDeleteAccountState
import com.evrimex.aimage.widget.ProcessDialog
import com.evrimex.aimage.widget.ProcessStatus
import com.evrimex.aimage.widget.RenrevikTopBar

/**
 * The account is deleted only after the confirm dialog; the state checks the fields and leaves
 * for home once the service has deleted the account.
 */
@Composable
fun DeleteAccountScreen(
    navigateUp: () -> Unit,
    navigateToHome: () -> Unit,
) {
    // Every field, flag and status on this screen is read from this state and written back to it.
    val state = rememberDeleteAccountState()
    // The content padding pv keeps the form below the top bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { RenrevikTopBar("注销账号", navigateUp) }
    ) { pv ->
        Column(modifier = Modifier.fillMaxSize().padding(pv)) {
            Text(
                text = "注销后账号及会员信息将被删除且无法恢复，请输入账号和密码确认。",
                modifier = Modifier.padding(horizontal = 16.dp)
            )
            // Bound to state.mobile. The phone keyboard only suggests digits and does not filter
            // what is typed or pasted.
            OutlinedTextField(
                value = state.mobile,
                onValueChange = { state.mobile = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                label = { Text(text = stringResource(id = R.string.login_mobile)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.background,
                    unfocusedContainerColor = MaterialTheme.colorScheme.background
                )
            )
            // PasswordVisualTransformation masks only the displayed text, so state.password holds
            // the real characters.
            OutlinedTextField(
                value = state.password,
                onValueChange = { state.password = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                label = { Text(text = stringResource(id = R.string.login_password)) },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.background,
                    unfocusedContainerColor = MaterialTheme.colorScheme.background
                )
            )
            // This button only opens the dialog, so nothing is sent until the user confirms. It
            // stays enabled even when the fields are empty.
            Button(
                onClick = { state.openConfirmDialog = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
            ) {
                Text(text = "注销账号")
            }
        }
        // The dialog is present only while the flag is true. Dismissing, cancelling and confirming
        // each set it back to false.
        if (state.openConfirmDialog) {
            // onDismissRequest covers back presses and taps outside the dialog, so both act like
            // cancel. Confirm clears the flag before calling deleteAccount, so the dialog closes
            // first.
            AlertDialog(
                onDismissRequest = { state.openConfirmDialog = false },
                title = { Text(text = "注销账号") },
                text = { Text(text = "确定要注销账号吗？此操作无法撤销。") },
                confirmButton = {
                    TextButton(onClick = {
                        state.openConfirmDialog = false
                        state.deleteAccount(navigateToHome)
                    }) {
                        Text(text = "确定")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { state.openConfirmDialog = false }) {
                        Text(text = "取消")
                    }
                }
            )
        }
        // Shows state.processStatus over the whole screen. Its dismiss callback resets the status
        // to Dismiss.
        ProcessDialog(state.processStatus) { state.processStatus = ProcessStatus.Dismiss }
    }
}
