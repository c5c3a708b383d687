package com.evrimex.aimage.ui.basic.feedback

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.evrimex.aimage.widget.RenrevikTopBar

/**
 * Navigation up is forwarded unchanged to RenrevikTopBar; this screen keeps no state of its own.
 */
@Composable
fun FeedbackScreen(navigateUp: () -> Unit) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            RenrevikTopBar(
                "意见反馈",
                navigateUp
            )
        }
    ) {

    }
}
