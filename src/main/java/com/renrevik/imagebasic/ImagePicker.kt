/*
 * Builds a permission-gated image picker in Compose. ImagePicker hands the storage permission
 * state and the picker body to PermissionRequestContent. ImagePickHorizontalPager pairs a custom
 * tab row with a two-page pager: page 0 is a date-grouped image grid and page 1 is a folder grid.
 * ImageFolderExpand shows one folder's images under a top bar. ImagePickTabRow reads the same
 * PagerState as the pager, so its selected highlight slides with swipes. Both grids treat an empty
 * list as still loading and show a spinner, and picks leave through the onImagePick and
 * onFolderPick callbacks.
 */
package com.renrevik.imagebasic

import android.Manifest
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.renrevik.imagebasic.permission.PermissionRequestContent
import com.renrevik.imagebasic.picker.ImageFolderItem
import com.renrevik.imagebasic.picker.ImagePickItems
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Android 13 (TIRAMISU) split storage access into per-media permissions, so newer devices ask only
 * for images while older ones ask for read and write storage.
 */
val imagePermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    listOf(Manifest.permission.READ_MEDIA_IMAGES)
} else {
    listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

@Composable
fun ImagePicker(
    modifier: Modifier = Modifier,
    navigateUp: () -> Unit,
    onPick: (Uri) -> Unit,
) = Surface(modifier) {
    // Remembers grant state for every entry in imagePermissions; allPermissionsGranted becomes
    // true only once each one is granted, and recomposition follows the request's result.
    val multiplePermissionState = rememberMultiplePermissionsState(imagePermissions)
    PermissionRequestContent(
        title = "图片存取权限申请",
        description = "为了提供更完善的图片编辑功能\n" +
                " App 需要访问您的设备相册\n" +
                "我们将严格保护您的隐私\n" +
                "仅用于读取图片进行编辑、保存编辑后的图片",
        isAllPermissionsAllowed = multiplePermissionState.allPermissionsGranted,
        onBack = navigateUp,
        onRequest = { multiplePermissionState.launchMultiplePermissionRequest() },
    ) {
        // The trailing () calls whatever ImagePickerBody returns right away, and that call is what
        // fills the content slot.
        ImagePickerBody(
            modifier = Modifier,
            navigateUp = navigateUp,
            onPick = onPick,
        )()
    }
}

@Composable
internal fun ImagePickHorizontalPager(
    initialPage: Int,
    onBack: () -> Unit,
    imageDataList: List<ImagePickItems>,
    imageFolderList: List<ImageFolderItem>,
    onImagePick: (Uri) -> Unit,
    onFolderPick: (String) -> Unit,
    modifier: Modifier = Modifier,
) = Column(modifier.statusBarsPadding()) {
    // One state drives both the tab row highlight and the pager; the page count is fixed at 2,
    // matching the two labels and the page == 0 branch below.
    val pagerState = rememberPagerState(initialPage) { 2 }
    val scope = rememberCoroutineScope()
    Box(
        modifier = Modifier.fillMaxWidth(),
    ) {
        IconButton(
            onClick = onBack,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(16.dp),
        ) {
            imagePickBackIcon()
        }

        ImagePickTabRow(
            modifier = Modifier.align(Alignment.Center),
            state = pagerState,
        ) {
            // Each label's index is the page it selects, so the label order must match the pager's
            // branch order.
            listOf("相片", "相册").forEachIndexed { index, source ->
                Text(
                    text = source,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable {
                            // animateScrollToPage suspends, so it runs in the composition-bound
                            // scope, which cancels it if this composable leaves composition.
                            scope.launch { pagerState.animateScrollToPage(index) }
                        }
                        .padding(
                            horizontal = 24.dp,
                            vertical = 8.dp,
                        ),
                    color = Color.White,
                )
            }
        }
    }

    // Each page's alpha falls linearly with its distance from the scroll position: with
    // currentPage 0 and offset 0.3, page 0 gets 1 - 0.3 = 0.7 and page 1 gets 1 - |0 - 1 + 0.3| =
    // 0.3; distances of 1 or more clamp to alpha 0.
    HorizontalPager(
        state = pagerState,
    ) { page ->
        Box(Modifier
            .fillMaxSize()
            .graphicsLayer {
                // 计算淡入淡出动画
                alpha = lerp(
                    0f,
                    1f,
                    1f - abs(pagerState.currentPage - page + pagerState.currentPageOffsetFraction)
                        .coerceIn(0f, 1f)
                )
            }) {
            if (page == 0) {
                ImageDatePickImageList(
                    list = imageDataList,
                    onImagePick = onImagePick,
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                ImageFolderList(
                    list = imageFolderList,
                    onFolderPick = onFolderPick,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}

@Composable
@OptIn(ExperimentalMaterial3Api::class)
internal fun ImageFolderExpand(
    folder: String,
    onBack: () -> Unit,
    imageDataList: List<ImagePickItems>,
    onImagePick: (Uri) -> Unit,
    modifier: Modifier = Modifier,
) = Column(modifier) {
    // Routes the system back gesture to the same onBack as the top bar button while this screen is
    // composed.
    BackHandler { onBack() }
    TopAppBar(
        title = { Text(folder) },
        navigationIcon = {
            IconButton(onClick = onBack) { imagePickBackIcon() }
        },
    )
    ImageDatePickImageList(
        list = imageDataList,
        onImagePick = onImagePick,
        modifier = Modifier
            .fillMaxSize(),
    )
}

@Composable
private fun ImagePickTabRow(
    modifier: Modifier = Modifier,
    state: PagerState,
    backgrounds: @Composable (List<DpSize>) -> Unit = { tabBackgrounds(it) },
    selectedBackground: @Composable (DpSize) -> Unit = { selectedTabBackground(it) },
    tabs: @Composable () -> Unit
) = SubcomposeLayout(modifier) { constraints ->
    val tabPlaceables = subcompose("tabs", tabs).map { it.measure(constraints) }
    // 计算总宽度和最大高度
    var totalWidth = 0
    var maxHeight = 0
    // Tabs are measured with the row's incoming constraints unchanged; the width sums all tabs and
    // the height is the tallest tab, so shorter tabs sit at the top because every tab is placed at
    // y 0.
    tabPlaceables.forEach { placeable ->
        maxHeight = max(maxHeight, placeable.height)
        totalWidth += placeable.width
    }
    // tab大小
    val tabSizes = tabPlaceables.map { tab ->
        DpSize(tab.width.toDp(), tab.height.toDp())
    }
    // 背景
    val mainBackgroundsMeasurables = subcompose("backgrounds") {
        // Backgrounds receive the measured tab sizes in dp, so the default draws one block per tab
        // at the same size; the placement pass below assumes that one-to-one order.
        backgrounds(tabSizes)
    }
    val mainBackgrounds = mainBackgroundsMeasurables.map { it.measure(constraints) }
    // 默认24间隔
    val betweenSpace = 24.dp.roundToPx()
    // 间隔长度
    val betweenSpaceSize = (tabSizes.size - 1) * betweenSpace
    // Width example: tabs of 100 and 120 px with a 24 px gap give 100 + 120 + 1 * 24 = 244 px.
    layout(totalWidth + betweenSpaceSize, maxHeight) {
        // 放置背景
        var x = 0
        // Backgrounds are placed first, then the selected highlight, then the tabs, so the labels
        // draw on top of both background layers.
        mainBackgrounds.forEachIndexed { index, placeable ->
            placeable.placeRelative(x, 0)
            x += placeable.width
            if (index != mainBackgrounds.lastIndex) {
                x += betweenSpace
            }
        }
        // 放置选中背景
        val index = state.currentPage
        var posAccumulator = 0
        // Subcomposed during placement so it follows currentPage and currentPageOffsetFraction;
        // the highlight takes only the current tab's size and does not blend toward the next tab's
        // size mid-swipe.
        subcompose("selectedBackground") {
            selectedBackground(tabSizes[index])
        }.forEach {
            if (index > 0) {
                // The current tab's start is the sum of each earlier tab's width plus one gap per
                // tab.
                for (i in 0 until index) {
                    posAccumulator += tabPlaceables[i].width + betweenSpace
                }
            }
            val currentPlaceable = tabPlaceables[index]
            val checkedWidth = currentPlaceable.width + betweenSpace
            // The swipe fraction shifts the highlight by part of the current tab's width plus the
            // gap. With tabs of 100 and 120 px, a 24 px gap, page 0 and fraction 0.5, x is 0 +
            // round(124 * 0.5) = 62; at page 1 with fraction 0 it is 124.
            posAccumulator += (checkedWidth * state.currentPageOffsetFraction).roundToInt()
            it.measure(constraints).placeRelative(posAccumulator, 0)
        }
        // 放置tabs
        x = 0
        // Uses the same stepping as the background pass, so each label lines up over its own
        // block.
        tabPlaceables.forEachIndexed { index, placeable ->
            placeable.placeRelative(x, 0)
            x += placeable.width
            // 不是最后一个时添加 between 间隔
            if (index != tabPlaceables.lastIndex) {
                x += betweenSpace
            }
        }
    }
}

@Composable
private fun ImageDatePickImageList(
    list: List<ImagePickItems>,
    onImagePick: (Uri) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is read once here and passed into every cell's content.
    val context = LocalContext.current
    // An empty list is treated as not yet loaded and shows a spinner instead of a grid.
    if (list.isNotEmpty()) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = modifier,
        ) {
            // Lazy grid keys must be unique across the list, and here header text and image uri
            // serve as keys. Headers span all 4 columns to act as section rows, while images take
            // one cell each. Each cell's content gets the whole list and is invoked with the item
            // scope and the index.
            itemsIndexed(
                list,
                key = { _, item ->
                    when (item) {
                        is ImagePickItems.Head -> item.text
                        is ImagePickItems.Image -> item.uri
                    }
                },
                span = { _, item ->
                    when (item) {
                        is ImagePickItems.Head -> GridItemSpan(4)
                        is ImagePickItems.Image -> GridItemSpan(1)
                    }
                },
            ) { index, _ ->
                ImageDatePickItemContent(
                    items = list,
                    onClick = onImagePick,
                    context = context,
                ).invoke(this, index)
            }
        }
    } else {
        Box(modifier, Alignment.Center) { CircularProgressIndicator() }
    }
}

@Composable
private fun ImageFolderList(
    list: List<ImageFolderItem>,
    onFolderPick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    if (list.isNotEmpty()) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = modifier.padding(horizontal = 8.dp),
        ) {
            // Folders are laid out by index with no keys, three per row; ImageFolderItemContent
            // gets the whole list and is invoked with the item scope and the index.
            items(list.size) { index ->
                ImageFolderItemContent(
                    items = list,
                    onClick = onFolderPick,
                    context = context,
                ).invoke(this, index)
            }
        }
    } else {
        Box(modifier, Alignment.Center) { CircularProgressIndicator() }
    }
}

/**
 * Shared by the pager header and the folder top bar.
 */
@Composable
private fun imagePickBackIcon() = Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")

/**
 * One rounded grey block per tab, each as large as its tab.
 */
@Composable
private fun tabBackgrounds(tabSizes: List<DpSize>) = tabSizes.forEach { size ->
    Box(Modifier.size(size).clip(RoundedCornerShape(8.dp)).background(Color.Gray))
}

/**
 * The rounded block that marks the selected tab, as large as that tab.
 */
@Composable
private fun selectedTabBackground(tabSize: DpSize) =
    Box(Modifier.size(tabSize).clip(RoundedCornerShape(8.dp)).background(MaterialTheme.colorScheme.primary))
