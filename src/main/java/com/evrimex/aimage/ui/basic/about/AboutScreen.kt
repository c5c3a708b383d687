package com.evrimex.aimage.ui.basic.about

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.evrimex.aimage.widget.RenrevikTopBar

/**
 * navigateUp goes only to the top bar, which the screen has no other callbacks besides.
 */
@Composable
fun AboutScreen(
    navigateUp: () -> Unit
) {
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = {
        RenrevikTopBar("关于", navigateUp)
    }) {

    }
}
