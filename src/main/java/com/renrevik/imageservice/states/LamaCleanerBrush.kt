package com.renrevik.imageservice.states

/**
 * Receives the touches that Modifier.lamaCleanerDraw picks up, in the drawn area's pixels.
 */
interface LamaCleanerBrush {
    fun onDown(x: Float, y: Float)
    fun onMove(x: Float, y: Float)
    fun onEnd(x: Float, y: Float)
}
