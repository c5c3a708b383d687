/*
 * Wraps the Material 3 TopAppBar with a text title and a back arrow that calls navigateUp. The
 * arrow is always shown, whatever the navigation state, so callers decide what going up means.
 */
package com.evrimex.aimage.widget

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RenrevikTopBar(
    title: String,
    navigateUp: () -> Unit
) {
    TopAppBar(
        title = {
            Text(text = title)
        },
        navigationIcon = {
            IconButton(
                onClick = navigateUp
            ) {
                // With contentDescription set to null, accessibility services announce no label
                // for this back button.
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
            }
        },
    )
}
