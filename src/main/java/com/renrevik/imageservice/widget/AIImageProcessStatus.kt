/*
 * States of AI image processing, where only Error carries data, its message text.
 */
package com.renrevik.imageservice.widget

sealed interface AIImageProcessStatus {
    data object Empty : AIImageProcessStatus
    data object Processing : AIImageProcessStatus
    data object Success: AIImageProcessStatus
    data class Error(val message: String): AIImageProcessStatus
}
