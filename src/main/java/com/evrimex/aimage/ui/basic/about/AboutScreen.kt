/*
 * Shows a static About page with a top bar that calls navigateUp, the launcher icon, the app name
 * and the installed version name. The content column is laid out inside the Scaffold's inner
 * padding.
 */
package com.evrimex.aimage.ui.basic.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrimex.aimage.R
import com.evrimex.aimage.tools.versionName
import com.evrimex.aimage.widget.RenrevikTopBar

@Composable
fun AboutScreen(
    navigateUp: () -> Unit
) {
    // The top bar title is a fixed literal rather than a string resource, and its back action is
    // the caller's navigateUp.
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = {
        RenrevikTopBar("关于", navigateUp)
    }) { pv ->
        val context = LocalContext.current
        // padding(pv) comes first so the column clears the top bar, and the extra 48dp is added
        // below that.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(pv)
                .padding(top = 48.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription makes accessibility services skip the icon, since the app
            // name follows as text.
            Image(
                painter = painterResource(id = R.drawable.ic_launcher),
                contentDescription = null,
                modifier = Modifier
                    .size(96.dp)
                    .clip(RoundedCornerShape(16.dp))
            )
            Text(
                text = stringResource(id = R.string.app_name),
                modifier = Modifier.padding(top = 16.dp),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "版本 ${context.versionName}",
                modifier = Modifier.padding(top = 8.dp)
            )
        }
    }
}
