/*
 * When called, sets the shared state's status to Error with a fixed message and leaves the current
 * image untouched.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap
import com.renrevik.imageservice.widget.AIImageProcessStatus
import kotlinx.coroutines.flow.FlowCollector

internal class CleanerErrorHandler(private val state: LamaCleanerState) {

    suspend fun invoke(collector: FlowCollector<ImageBitmap>, throwable: Throwable) {
        state.processStatus = AIImageProcessStatus.Error("擦除出现错误")
    }
}
