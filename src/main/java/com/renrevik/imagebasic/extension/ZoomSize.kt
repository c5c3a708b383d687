/*
 * Square pixel limits for zoomUnification; a bitmap larger than either side is scaled down to fit.
 */
package com.renrevik.imagebasic.extension

sealed class ZoomSize(val width: Float, val height: Float) {
    data object Size1080P : ZoomSize(1080f, 1080f)
    data object Size1920P : ZoomSize(1920f, 1920f)
    data object Size540P : ZoomSize(540f, 540f)
}
