/*
 * Sets an error status with a fixed message when the next history image cannot be loaded.
 */
package com.renrevik.imageservice.states

import com.renrevik.imageservice.widget.AIImageProcessStatus

internal fun LamaCleanerState.redoFailed() {
    processStatus = AIImageProcessStatus.Error("退回失败...")
}
