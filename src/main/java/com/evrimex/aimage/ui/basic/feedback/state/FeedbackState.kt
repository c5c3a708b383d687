/*
 * Holds the feedback text and the submit status as Compose state, and runs submission on a
 * coroutine scope tied to the remember lifecycle. onRemembered creates the scope, and onForgotten
 * or onAbandoned cancels it. Until the scope exists, or once it has been cancelled, feedback
 * launches nothing.
 */
package com.evrimex.aimage.ui.basic.feedback.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

import com.evrimex.aimage.widget.ProcessStatus

@Composable
fun rememberFeedbackState(): FeedbackState {
    return remember { FeedbackState() }
}

class FeedbackState : RememberObserver {
    private var scope: CoroutineScope? = null
    var feedbackText by mutableStateOf("")
    var processStatus by mutableStateOf<ProcessStatus>(ProcessStatus.Dismiss)

    override fun onAbandoned() {
        scope?.cancel()
        scope = null
    }

    override fun onForgotten() {
        scope?.cancel()
        scope = null
    }

    override fun onRemembered() {
        // Keeps a repeated onRemembered call from replacing a live scope.
        if (scope != null) return
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    fun feedback() {
        if (feedbackText.isBlank()) {
            processStatus = ProcessStatus.Message("反馈内容不能为空")
            return
        }
        // Runs on Dispatchers.IO and sets the Compose state from there.
        scope?.launch {
            processStatus = ProcessStatus.Processing
            delay(2.seconds)
            processStatus = ProcessStatus.Message("反馈成功")
            // The text is cleared only after success has been reported.
            feedbackText = ""
        }
    }
}
