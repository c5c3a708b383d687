/*
 * Holds the Compose state for restyling a loaded image in an anime style. A call to anime records
 * the picked style, then launches work in the remembered scope. That work reuses a cached result
 * file for the style, or sends the scaled image bytes to AImageService. Each result is written to
 * a cache file, but only the result for the style that is still picked becomes targetImageBitmap.
 * processStatus moves from Processing to Empty, or to Error on failure.
 */
package com.renrevik.imageservice.states

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

import com.renrevik.imagebasic.extension.cacheBitmap
import com.renrevik.imagebasic.extension.imageToByteArray
import com.renrevik.imagebasic.extension.toBitmap
import com.renrevik.imagebasic.extension.zoomUnification
import com.renrevik.imageservice.R
import com.renrevik.imageservice.protocol.ImageAnimeRequest
import com.renrevik.imageservice.service.AImageService
import com.renrevik.imageservice.widget.AIImageProcessStatus

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

import java.util.concurrent.ConcurrentHashMap

@Composable
fun rememberAnimeState(uri: Uri): AnimeState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Keyed on uri, so a new uri builds a new state with an empty style cache; context and density
    // are the values from first composition.
    return remember(uri) { AnimeState(context = context, density = density, uri = uri) }
}

class AnimeState(
    context: Context,
    density: Density,
    uri: Uri
) : AImageBasicState(
    context = context,
    density = density,
    uri = uri
) {

    /***************************************************************
     *                       Anime
     ***************************************************************/
    /**
     * reset() clears only the result; these per-style cached files are kept.
     */
    private val cacheImagePathMap = ConcurrentHashMap<AnimeStyle, String>()
    val animeStyles = listOf(
        AnimeStyle(ImageAnimeRequest.Styles.CUTE, R.drawable.anime_cute),
        AnimeStyle(ImageAnimeRequest.Styles.HAYAO, R.drawable.anime_hayao),
        AnimeStyle(ImageAnimeRequest.Styles.JPFACE, R.drawable.anime_jpface),
        AnimeStyle(ImageAnimeRequest.Styles.SHINKAI, R.drawable.anime_shinkai),
        AnimeStyle(ImageAnimeRequest.Styles.PORTRAITSKETCH, R.drawable.anime_portrait_sketch)
    )
    /**
     * Starts at the first entry (CUTE) and is compared inside anime to drop results for styles no
     * longer picked.
     */
    private var currentStyle by mutableStateOf(value = animeStyles.first())

    fun anime(style: AnimeStyle) {
        currentStyle = style
        // Nothing runs while rememberScope is null, and each call launches its own coroutine, so
        // quick repeated picks can run at the same time.
        rememberScope?.launch {
            flow {
                processStatus = AIImageProcessStatus.Processing
                // A missing or blank path counts as no cached result, so the image goes to the
                // service.
                val path=cacheImagePathMap[style]
                emit(
                    if (path?.isNotBlank() == true)
                        BitmapFactory.decodeFile(path)
                    else {
                        // With no imageBitmap this emits null, which filterNotNull drops, so
                        // processStatus stays at Processing.
                        imageBitmap?.let {
                            AImageService.anime(
                                image = it.asAndroidBitmap().zoomUnification().imageToByteArray(),
                                style = style.style
                            ).toBitmap()
                        }
                    }
                )
            }.filterNotNull().catch {
                // Catches failures from decoding, scaling or the request only; nothing is cached
                // or shown then.
                processStatus = AIImageProcessStatus.Error("卡通化出现问题")
            }.collectLatest {
                // Keeps the file path per style so a later pick of that style skips the request. A
                // result for a style that is no longer picked is only cached, not shown.
                cacheImagePathMap[style] = context.cacheBitmap(it)
                if (style != currentStyle) return@collectLatest
                targetImageBitmap = null
                targetImageBitmap = it.asImageBitmap()
                processStatus = AIImageProcessStatus.Empty
            }
        }
    }
}
