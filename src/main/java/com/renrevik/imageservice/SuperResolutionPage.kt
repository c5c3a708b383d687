/*
 * Builds a full-screen page that shows an image comparison box with three action buttons below it,
 * over a menu button in the top-left corner. The menu button and the system back gesture both only
 * raise one flag, `isShowBack`, which shows a confirmation dialog, so leaving the page always goes
 * through `AINavigateUpDialog`. The image work and button states come from the state object
 * remembered for the given `uri`.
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
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renrevik.imageservice.states.rememberSuperResolutionState
import com.renrevik.imageservice.widget.AIImageProcessDialog
import com.renrevik.imageservice.widget.AIImageProcessStatus
import com.renrevik.imageservice.widget.AINavigateUpDialog
import com.renrevik.imageservice.widget.AImageContrastImageBox

@Composable
fun SuperResolutionPage(imageUri: Uri, navigateUp: () -> Unit) {
    Surface(Modifier.fillMaxSize()) {
        // Only the menu button and BackHandler set this flag to true; the dialog's dismiss
        // callback clears it.
        var isShowBack by remember {
            mutableStateOf(false)
        }

        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Declared before the IconButton, so the Box draws the button on top of the content.
            SuperResolutionContent(Modifier.fillMaxSize(), imageUri)
            IconButton(
                { isShowBack = true },
                Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(8.dp)
            ) {
                Icon(Icons.Default.Menu, contentDescription = null)
            }
        }

        // Ask for confirmation before leaving the page
        BackHandler {
            // Intercepts system back, so `navigateUp` is not called directly here.
            isShowBack = true
        }

        if (isShowBack) {
            // Dismissing clears the flag and keeps the page open; the second callback leaves the
            // page.
            AINavigateUpDialog({ isShowBack = false }, navigateUp)
        }
    }
}

@Composable
private fun SuperResolutionContent(
    modifier: Modifier,
    uri: Uri
) {
    // Remembered with `uri`, so a different image gets a new state.
    val state = rememberSuperResolutionState(uri)

    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // `weight(1f)` gives the box all the height the button row does not use.
        AImageContrastImageBox(
            state,
            Modifier
                .fillMaxWidth()
                .weight(1f)
        )

        Row(
            Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .navigationBarsPadding(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // `hasTarget` splits the buttons: reset and save work only once a result exists, and
            // super-resolution only before that.
            TextButton(state::reset, enabled = state.hasTarget) {
                Text("重置")
            }

            TextButton(state::download, enabled = state.hasTarget) {
                Text("保存")
            }

            TextButton(state::superResolution, enabled = !state.hasTarget) {
                Text("超分辨率")
            }
        }
    }

    // On dismiss, the status is set back to `Empty`.
    AIImageProcessDialog(state.processStatus) {
        state.processStatus = AIImageProcessStatus.Empty
    }
}
