/*
 * Shows an AImageBasicState's source or result image and lets the user compare the two by holding
 * a finger on it. The outer box reports each new size to state.initBoxSize, and the inner box
 * takes its size from state.imageDpSize, so the image area follows what the state works out for
 * the space it has. A press sets the local showSource flag until release, which both swaps the
 * picture and changes the hint text.
 */
package com.renrevik.imageservice.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp

import com.renrevik.imageservice.states.AImageBasicState

/**
 * The source image fitted into the box. Once a result exists it is shown instead, over a
 * checkerboard so transparency shows; pressing and holding shows the source again to compare.
 */
@Composable
fun AImageContrastImageBox(state: AImageBasicState, modifier: Modifier = Modifier) {
    var showSource by remember { mutableStateOf(false) }
    Box(
        modifier = modifier.onSizeChanged(state::initBoxSize),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(state.imageDpSize)
                .pointerInput(Unit) {
                    // onPress suspends: showSource stays true until tryAwaitRelease returns, on
                    // lift or on cancel, so the source shows only while the finger is down.
                    detectTapGestures(onPress = {
                        showSource = true
                        tryAwaitRelease()
                        showSource = false
                    })
                }
        ) {
            // Read into locals so the null checks below smart-cast them.
            val target = state.targetImageBitmap
            val source = state.imageBitmap
            // The result wins unless the user is holding; with neither bitmap loaded yet, nothing
            // is drawn.
            if (target != null && !showSource) {
                Image(
                    bitmap = target,
                    contentDescription = "Result",
                    modifier = Modifier
                        .fillMaxSize()
                        .withTransparentBackground(),
                    contentScale = ContentScale.Fit
                )
            } else if (source != null) {
                Image(
                    bitmap = source,
                    contentDescription = "Image",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }
        }
        // The hint appears only once a result exists, since before that there is nothing to
        // compare.
        if (state.hasTarget) {
            Text(
                text = if (showSource) "原图" else "按住对比原图",
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(8.dp)
            )
        }
    }
}
