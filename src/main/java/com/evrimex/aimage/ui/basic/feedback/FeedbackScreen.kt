/*
 * Shows the feedback form: a top bar, a multi-line field bound to FeedbackState.feedbackText, and
 * a submit button that calls FeedbackState.feedback. The state is created inside the Scaffold
 * content lambda. Each keystroke writes straight back into it. The submit outcome reaches the user
 * through ProcessDialog, which reads processStatus.
 */
package com.evrimex.aimage.ui.basic.feedback

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evrimex.aimage.ui.basic.feedback.state.rememberFeedbackState
import com.evrimex.aimage.widget.ProcessDialog
import com.evrimex.aimage.widget.ProcessStatus
import com.evrimex.aimage.widget.RenrevikTopBar

/**
 * Navigation up is forwarded unchanged to RenrevikTopBar; the text and the submit status live in
 * FeedbackState.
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
    ) { pv ->
        val state = rememberFeedbackState()
        // The padding from pv keeps the form below the top bar, and the horizontal 16.dp padding
        // is added inside it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(pv)
                .padding(horizontal = 16.dp)
        ) {
            // Height comes before the top padding, so the 16.dp gap is taken out of the 200.dp and
            // the field itself is 184.dp tall.
            OutlinedTextField(
                value = state.feedbackText,
                onValueChange = { state.feedbackText = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp)
                    .padding(top = 16.dp),
                label = { Text(text = "请输入您的意见或建议") },
                shape = RoundedCornerShape(8.dp)
            )
            // The button is never disabled; a blank text is rejected inside feedback, which shows
            // it as a message.
            Button(
                onClick = state::feedback,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                shape = RoundedCornerShape(8.dp)
            ) {
                Text(text = "提交")
            }
        }
        // Dismissing the dialog writes back Dismiss, the same status FeedbackState starts with.
        ProcessDialog(state.processStatus) { state.processStatus = ProcessStatus.Dismiss }
    }
}
