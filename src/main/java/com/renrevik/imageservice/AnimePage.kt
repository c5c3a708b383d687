/*
 * Shows the anime-style screen: the image and its result, a row of style thumbnails, reset and
 * save buttons, and a back arrow on top. AnimePage wraps AnimeContent, which gets a single state
 * from rememberAnimeState(uri); the style taps, both buttons and the process dialog all read and
 * change that one state. Leaving always goes through AINavigateUpDialog, whether it starts from
 * the arrow or from system back, and only the dialog's onBack calls navigateUp.
 */
package com.renrevik.imageservice

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renrevik.imageservice.states.rememberAnimeState
import com.renrevik.imageservice.widget.AIImageProcessDialog
import com.renrevik.imageservice.widget.AIImageProcessStatus
import com.renrevik.imageservice.widget.AINavigateUpDialog
import com.renrevik.imageservice.widget.AImageContrastImageBox

@Composable
fun AnimePage(uri: Uri, navigateUp: () -> Unit) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // Set to true by the arrow and by BackHandler, and back to false only by the dialog's
        // cancel.
        var showBackDialog by remember { mutableStateOf(false) }
        // TopStart with the content filling the box lets the arrow sit over the image's top-left
        // corner instead of taking its own row.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            AnimeContent(modifier = Modifier.fillMaxSize(), uri = uri)
            // Declared after the content so it draws on top of the image, below the status bar.
            IconButton(
                onClick = { showBackDialog = true },
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(8.dp)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.back)
                )
            }
        }
        // System back asks the same confirmation as the arrow button.
        BackHandler { showBackDialog = true }
        // While this is true the dialog stays composed; nothing on the page calls navigateUp
        // without it.
        if (showBackDialog) {
            AINavigateUpDialog(onCancel = { showBackDialog = false }, onBack = navigateUp)
        }
    }
}

@Composable
private fun AnimeContent(modifier: Modifier, uri: Uri) {
    // Every part below reads or acts on this one state, so a result made by a style tap is what
    // the reset and save buttons work on.
    val state = rememberAnimeState(uri)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the image box whatever height the style row and buttons leave, so those
        // stay visible at the bottom on any screen size.
        AImageContrastImageBox(
            state = state,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        )
        // Tapping a style turns the image into it; a style already made is shown from its cache.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // One thumbnail per entry of state.animeStyles, showing its sample drawable and using
            // the style enum's name as the content description.
            items(state.animeStyles) { style ->
                Image(
                    painter = painterResource(style.imageRes),
                    contentDescription = style.style.name,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .size(72.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable { state.anime(style) }
                )
            }
        }
        // navigationBarsPadding keeps the buttons above the system navigation bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .navigationBarsPadding(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Reset and save are both disabled while state.hasTarget is false, since there is no
            // result yet to undo or store.
            TextButton(onClick = state::reset, enabled = state.hasTarget) {
                Text(text = stringResource(R.string.reset))
            }
            TextButton(onClick = state::download, enabled = state.hasTarget) {
                Text(text = stringResource(R.string.save))
            }
        }
    }
    // Dismissing sets the status back to Empty, which hides the dialog again.
    AIImageProcessDialog(
        process = state.processStatus,
        onDismiss = { state.processStatus = AIImageProcessStatus.Empty }
    )
}
