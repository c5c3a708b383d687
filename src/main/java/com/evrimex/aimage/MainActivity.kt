/*
 * Single activity of the app: it draws the whole Compose UI under the system bars and hosts the
 * navigation graph inside the app theme.
 */
package com.evrimex.aimage

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.evrimex.aimage.navigation.NavGraph
import com.evrimex.aimage.ui.basic.theme.RenrevikTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screens pad for the system bars themselves.
        enableEdgeToEdge()
        setContent {
            RenrevikTheme {
                NavGraph()
            }
        }
    }
}
