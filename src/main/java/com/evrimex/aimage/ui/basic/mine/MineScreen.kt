/*
 * Renders a profile screen with a back-navigating top bar, three tappable rows and login buttons
 * pinned to the bottom. Every navigation is handed to a lambda supplied by the caller. The only
 * state read here comes from rememberMineState, whose logged flag chooses between calling logout
 * and navigating to login, and decides whether the account-deletion button is shown.
 * MineFunctionItem draws each row as a full-width clickable line with a leading icon, a title and
 * a trailing chevron.
 */
package com.evrimex.aimage.ui.basic.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.evrimex.aimage.ui.basic.mine.state.rememberMineState
import com.evrimex.aimage.ui.basic.privacy.navigation.PrivacyType
import com.evrimex.aimage.widget.RenrevikTopBar

@Composable
fun MineScreen(
    navigateUp: () -> Unit,
    navigateToAbout: () -> Unit,
    navigateToFeedback: () -> Unit,
    navigateToPrivacy: (PrivacyType) -> Unit,
    navigateToLogin: () -> Unit,
    navigateToDeleteAccount: () -> Unit,
) {
    // Scaffold passes its inner padding as it, which the Column applies so the content starts
    // below the top bar.
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar("我的", navigateUp) }) {
        // The state is created inside the Scaffold content and read by both buttons below.
        val state = rememberMineState()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .navigationBarsPadding()
        ) {
            // Only this first row gets a 16dp top gap, which separates the list from the top bar.
            MineFunctionItem(
                "意见反馈",
                Icons.Outlined.Forum,
                navigateToFeedback,
                Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
            )
            // Each divider is inset 16dp on both sides, so it stops short of the screen edges.
            HorizontalDivider(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp))
            MineFunctionItem(
                "关于我们",
                Icons.Outlined.Person,
                navigateToAbout,
                Modifier.fillMaxWidth()
            )
            HorizontalDivider(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp))
            // This row always passes PrivacyType.Privacy, although the callback accepts any
            // PrivacyType.
            MineFunctionItem(
                "隐私政策",
                Icons.Outlined.Shield,
                { navigateToPrivacy(PrivacyType.Privacy) },
                Modifier.fillMaxWidth()
            )
            HorizontalDivider(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp))
            // The weighted spacer takes all remaining height in the Column, pushing the buttons to
            // the bottom, and navigationBarsPadding keeps them clear of the system bar.
            Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
            // One button serves both directions: when logged it calls state.logout() and does not
            // navigate, otherwise it navigates to login. The label below reads the same flag, so
            // text and action agree.
            Button(
                onClick = {
                    if (state.logged) {
                        state.logout()
                    } else {
                        navigateToLogin()
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(top = 16.dp),
                shape = RoundedCornerShape(8.dp)
            ) {
                Text(if (state.logged) "退出登录" else "登录")
            }
            // The account-deletion button exists only while logged and uses the theme's error
            // color.
            if (state.logged) {
                Button(
                    onClick = navigateToDeleteAccount,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(top = 16.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(MaterialTheme.colorScheme.error)
                ) {
                    Text(
                        "账号注销"
                    )
                }
            }
        }
    }
}

@Composable
private fun MineFunctionItem(
    title: String,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes before clickable, so on the first row its 16dp top padding sits
    // outside the clickable area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The icon's 16dp padding on every side sets the row height. The title and chevron align
        // CenterVertically against that height, overriding the Row's Top alignment.
        Icon(icon, null, modifier = Modifier.padding(16.dp))
        Text(
            title,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 16.dp)
        )
        // The weighted spacer absorbs the free width, placing the chevron at the end.
        Spacer(modifier = Modifier.weight(1F))
        Icon(
            Icons.Default.ChevronRight,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 16.dp)
        )
    }
}
