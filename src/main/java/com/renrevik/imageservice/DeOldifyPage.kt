/*
 * Shows a full-screen page that runs DeOldify processing on one image Uri and lets the user
 * compare, reset or save the result. DeOldifyPage puts a back arrow over the content and also
 * handles the system back action. Both only open a confirmation dialog, and navigateUp runs only
 * from that dialog's back choice. DeOldifyContent creates one state with rememberDeOldifyState and
 * shares it with the contrast image box, the three buttons and a process dialog.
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
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renrevik.imageservice.states.rememberDeOldifyState
import com.renrevik.imageservice.widget.AIImageProcessDialog
import com.renrevik.imageservice.widget.AIImageProcessStatus
import com.renrevik.imageservice.widget.AINavigateUpDialog
import com.renrevik.imageservice.widget.AImageContrastImageBox

@Composable
internal fun DeOldifyPage(
    imageUri: Uri,
    navigateUp: () -> Unit
) {
  Surface(modifier = Modifier.fillMaxSize()) {
    // Both the arrow button and the system back gesture set this flag instead of leaving the page
    // directly.
    var showExitDialog by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
      DeOldifyContent(
          modifier = Modifier.fillMaxSize(), uri = imageUri
      )
      IconButton(modifier = Modifier
          .align(Alignment.TopStart)
          .statusBarsPadding()
          .padding(8.dp),
          onClick = { showExitDialog = true }) {
        Icon(
            Icons.Rounded.ArrowBack, contentDescription = null
        )
      }
    }
    // Routes system back through the same confirmation as the arrow button: cancel clears the
    // flag, and only onBack calls navigateUp.
    BackHandler { showExitDialog = true }
    if (showExitDialog) {
      AINavigateUpDialog(
          onCancel = { showExitDialog = false }, onBack = navigateUp
      )
    }
  }
}

@Composable
private fun DeOldifyContent(
    modifier: Modifier, uri: Uri
) {
  // This one object is read by the image box, the buttons and the process dialog.
  val processState = rememberDeOldifyState(uri = uri)
  Column(
      modifier = modifier,
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
  ) {
    // weight(1f) gives the image box all the height that remains after the button row takes its
    // size.
    AImageContrastImageBox(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f), state = processState
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .navigationBarsPadding(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
      // hasTarget switches the row between two modes. Reset and save are enabled only when it is
      // true, and the start button only when it is false; for example, false enables just the
      // third button.
      TextButton(onClick = processState::reset, enabled = processState.hasTarget) {
        Text(
            text = "重置"
        )
      }
      TextButton(onClick = processState::download, enabled = processState.hasTarget) {
        Text(
            text = "保存"
        )
      }
      TextButton(onClick = processState::deOldify, enabled = !processState.hasTarget) {
        Text(
            text = "开始消除"
        )
      }
    }
  }
  // The dialog has no visibility flag of its own here, and dismissing it only writes
  // AIImageProcessStatus.Empty back into the shared state.
  AIImageProcessDialog(
      process = processState.processStatus,
      onDismiss = { processState.processStatus = AIImageProcessStatus.Empty })
}
