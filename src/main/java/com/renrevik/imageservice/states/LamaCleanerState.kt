package com.renrevik.imageservice.states

import android.net.Uri
import android.view.MotionEvent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

import com.renrevik.imageservice.service.AImageService

/**
 * 笔触宽度
 * */
const val CleanerBrushWidth = 80f

@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.lamaCleanerDraw(brush: LamaCleanerBrush) = this.then(
    Modifier.pointerInteropFilter {
        // Only down, move and up reach the brush. Other actions return false and are not consumed.
        when (it.action) {
            MotionEvent.ACTION_DOWN -> brush.onDown(x = it.x, y = it.y)
            MotionEvent.ACTION_MOVE -> brush.onMove(x = it.x, y = it.y)
            MotionEvent.ACTION_UP -> brush.onEnd(x = it.x, y = it.y)
            else -> return@pointerInteropFilter false
        }
        return@pointerInteropFilter true
    }
)

/**
 * 创建画笔 [LamaCleanerState]
 * */
@Composable
fun rememberCleanerPainter(
    imageUri: Uri,
) = LocalContext.current.let { context ->
    val density = LocalDensity.current
    // remember has no keys, so the state is built once. A later imageUri, context or density is
    // ignored.
    remember {
        LamaCleanerState(
            imageUri = imageUri,
            context = context,
            density = density,
            imageService = AImageService,
        )
    }

}
