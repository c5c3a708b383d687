/*
 * Shows one of two legal texts on a full screen, picked by the route's Privacy.type. The top bar
 * gets a hard-coded title for that type. The scrollable body gets the matching string resource
 * with the app name filled in. The back action goes straight to the top bar, so the caller decides
 * where navigating up leads.
 */
package com.evrimex.aimage.ui.basic.privacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.evrimex.aimage.R
import com.evrimex.aimage.ui.basic.privacy.navigation.Privacy
import com.evrimex.aimage.ui.basic.privacy.navigation.PrivacyType
import com.evrimex.aimage.widget.RenrevikTopBar

@Composable
fun PrivacyScreen(
    navigateUp: () -> Unit,
    privacy: Privacy
) {
    // The Scaffold's inner padding pv is applied inside the scroll modifier, so the body starts
    // below the top bar and that offset scrolls along with the text.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            val title = when (privacy.type) {
                // Titles are literal strings, while the body text below comes from string
                // resources.
                PrivacyType.Privacy -> "隐私政策"
                PrivacyType.User -> "用户协议"
            }
            RenrevikTopBar(title, navigateUp)
        } // TopBar
    ) { pv ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(pv)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The texts contain the literal placeholder "app_name"
            val text = when (privacy.type) {
                // replace swaps every occurrence of the placeholder. For example, "Welcome to
                // app_name" gets the app_name resource's value in place of the placeholder. A text
                // with no placeholder passes through unchanged.
                PrivacyType.Privacy -> stringResource(id = R.string.privacy_text)
                    .replace(
                        "app_name",
                        stringResource(id = R.string.app_name)
                    )
                // Both when blocks cover every PrivacyType with no else branch, so adding an enum
                // value forces a new branch here and in the title.
                PrivacyType.User -> stringResource(id = R.string.user_text)
                    .replace(
                        "app_name",
                        stringResource(id = R.string.app_name)
                    )
            }
            Text(text = text)
        }
    }
}
