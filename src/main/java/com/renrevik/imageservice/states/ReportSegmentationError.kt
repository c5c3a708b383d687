/*
 * Marks the state's process status as an Error with a fixed message.
 */
package com.renrevik.imageservice.states

import com.renrevik.imageservice.widget.AIImageProcessStatus

/** 上报分割错误。 */
internal fun LamaCleanerState.reportSegmentationError() {
    processStatus = AIImageProcessStatus.Error("分割出现错误")
}
