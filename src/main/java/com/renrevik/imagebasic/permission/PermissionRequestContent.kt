/*
 * Gate for UI that depends on permissions. The caller supplies whether every permission is
 * allowed, along with the request and back actions. The composable keeps no state and requests
 * nothing itself. So the caller must recompute isAllPermissionsAllowed after onRequest, or the
 * content never appears.
 */
package com.renrevik.imagebasic.permission

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Shows content once every permission is allowed. Until then it explains why they are needed and
 * offers a request button (onRequest) and a back button (onBack).
 */
@Composable
fun PermissionRequestContent(
    title: String,
    description: String,
    isAllPermissionsAllowed: Boolean,
    onBack: () -> Unit,
    onRequest: () -> Unit,
    content: @Composable () -> Unit,
) {
    if (isAllPermissionsAllowed) {
        content()
    } else {
        // spacedBy with CenterVertically puts 16 dp between the items and centres the whole group
        // vertically inside the 32 dp padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(text = title, style = MaterialTheme.typography.titleLarge)
            Text(text = description, textAlign = TextAlign.Center)
            Button(onClick = onRequest) { Text("授予权限") }
            TextButton(onClick = onBack) { Text("返回") }
        }
    }
}
