/*
 * Converts a Compose IntOffset into an interactive-segmentation request point, copying x and y
 * unchanged.
 */
package com.renrevik.imageservice.service

import androidx.compose.ui.unit.IntOffset

import com.renrevik.imageservice.protocol.ImageInteractiveSegmentationRequest

fun IntOffset.toInteractiveSegmentationPoint() =
    ImageInteractiveSegmentationRequest.Point(x = this.x, y = this.y)
