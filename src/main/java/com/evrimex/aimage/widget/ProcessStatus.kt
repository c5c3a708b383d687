/*
 * Three mutually exclusive states for ProcessDialog: hidden, busy, or showing text.
 */
package com.evrimex.aimage.widget

sealed class ProcessStatus {

    data object Dismiss : ProcessStatus()

    data object Processing : ProcessStatus()

    data class Message(val text: String) : ProcessStatus()
}
