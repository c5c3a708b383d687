/*
 * Packs x and y into an Offset and emits it to this collector.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.geometry.Offset

import kotlinx.coroutines.flow.FlowCollector

/** 生成分割点偏移量。 */
internal suspend fun FlowCollector<Offset>.emitSegmentationPoint(x: Float, y: Float) {
    emit(Offset(x, y))
}
