/*
 * Builds the home screen: a lime header with a title image, a profile button and a cleaner
 * shortcut, covered by a white sheet of image tools that can be dragged up over the header or
 * dropped back below it. HomeScreen owns the drag state and measures the header column, then
 * places AIEffectContent at an offset taken from an AnchoredDraggableState whose two anchors come
 * from that measured height. AIEffectContent gets only the current value, the progress and
 * callbacks, and it shapes its corners and top padding from the progress. Taps on the shortcut or
 * on grid cards go out through onNavigateTo with a TrialRoute, and the profile button calls
 * navigateToMine.
 */
package com.evrimex.aimage.ui.dev.home

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.tween
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.evrimex.aimage.R
import com.evrimex.aimage.navigation.TrialRoute
import com.evrimex.aimage.ui.dev.anime.navigation.Anime
import com.evrimex.aimage.ui.dev.cleaner.navigation.ImageCleaner
import com.evrimex.aimage.ui.dev.deoldify.navigation.DeOldify
import com.evrimex.aimage.ui.dev.face.navigation.FaceRestoration
import com.evrimex.aimage.ui.dev.remove.navigation.RemoveBackground
import com.evrimex.aimage.ui.dev.resolution.navigation.SuperResolution
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Parent callbacks carry all navigation, so the screen holds only window and drag state of its
 * own.
 */
@Composable
fun HomeScreen(
    navigateToMine: () -> Unit,
    onNavigateTo: (TrialRoute) -> Unit,
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        val context = LocalContext.current
        // The cast assumes the screen is hosted directly in an Activity, whose window the
        // status-bar effect below changes.
        val window = (context as Activity).window
        val view = LocalView.current
        // Keyed on Unit, so this runs once on entry: it turns on dark status-bar icons for the
        // light background, and onDispose turns that flag off again when HomeScreen leaves
        // composition.
        DisposableEffect(Unit) {
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
            onDispose {
                WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
            }
        }

        val configuration = LocalConfiguration.current
        val height = remember {
            (configuration.screenWidthDp / 1125.0f * 1014.0f * 0.79881656f).dp
        }
        val density = LocalDensity.current
        val scope = rememberCoroutineScope()

        // Holds the header column's pixel height from onSizeChanged; it stays 0 until the first
        // layout, which keeps the sheet out of composition until then.
        var columnHeight by remember {
            mutableIntStateOf(0)
        }
        val decay = rememberSplineBasedDecay<Float>()
        // Remembered once, so density and decay are the ones from the first composition. A release
        // snaps to the other anchor once it has moved more than half the distance (with anchors
        // 600 px apart, more than 300 px) or when the fling is faster than 100 dp per second in
        // pixels.
        val draggableState = remember {
            AnchoredDraggableState(
                initialValue = DragValue.Start,
                positionalThreshold = { totalDistance -> totalDistance * 0.5f },
                velocityThreshold = { with(density) { 100.dp.toPx() } },
                snapAnimationSpec = tween(),
                decayAnimationSpec = decay,
            )
        }
        // Children of this Box are stacked, so the sheet, composed after the Column, is drawn over
        // the header.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFD5FB56)),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged {
                        columnHeight = it.height
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // statusBarsPadding keeps the title and profile button below the status bar, since
                // the lime background runs behind it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .statusBarsPadding(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.home_title),
                        contentDescription = null,
                    )
                    IconButton(onClick = navigateToMine) {
                        Icon(
                            imageVector = Icons.Default.AccountCircle,
                            contentDescription = null,
                        )
                    }
                }
                Box(Modifier.fillMaxWidth()) {
                    Box(
                        Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Shortcut to the same ImageCleaner route as the second grid card, sized
                        // to 40% of the width.
                        Image(
                            painter = painterResource(id = R.drawable.home_fun_cleaner),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth(0.4f)
                                .padding(vertical = 36.dp)
                                .clickable { onNavigateTo(ImageCleaner) },
                            contentScale = ContentScale.FillWidth,
                        )
                    }
                }
            }
            // Skipped while the height is 0, since an anchor at 0 would place both anchors at the
            // same spot.
            if (columnHeight > 0) {
                // 设置拖拽属性
                val anchors = remember {
                    // Start puts the sheet's top edge at the header's bottom and End moves it to
                    // the top of the screen; with a 600 px column, Start is offset 600 and End is
                    // 0. The remember has no key, so these anchors keep the first height measured.
                    DraggableAnchors {
                        DragValue.Start at columnHeight.toFloat()
                        DragValue.End at 0f
                    }
                }
                // progress runs from 0 at Start to 1 at End. For example, with columnHeight 600
                // px and the sheet at offset 300 px, it reads 0.5.
                val progress by remember {
                    derivedStateOf {
                        with(draggableState) {
                            progress(DragValue.Start, DragValue.End)
                        }
                    }
                }
                // Status-bar height in dp; the sheet scales its top padding by progress with it so
                // that when fully raised its header clears the status bar.
                val statusBarHeightDp = with(LocalDensity.current) {
                    WindowInsets.statusBars.getTop(this).toDp()
                }
                // Called on each composition, before layout runs the offset lambda below;
                // requireOffset depends on the anchors being set, and the state then places itself
                // at the anchor of its current value.
                draggableState.updateAnchors(anchors)
                AIEffectContent(
                    onNavigateTo = onNavigateTo,
                    dragValue = draggableState.currentValue,
                    onDragChange = {
                        scope.launch {
                            // animateTo suspends, so it runs in the remembered scope and moves
                            // with the tween snap spec rather than jumping.
                            draggableState.animateTo(it)
                        }
                    },
                    dragProgress = progress,
                    topPadding = statusBarHeightDp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset {
                            // The offset is read in the layout phase, so drag movement relays the
                            // sheet out without needing recomposition for its position; offset
                            // comes before anchoredDraggable, so the touch area moves with the
                            // sheet.
                            IntOffset(
                                0,
                                draggableState.requireOffset().roundToInt(),
                            )
                        }
                        .anchoredDraggable(
                            state = draggableState,
                            orientation = Orientation.Vertical,
                        ),
                )
            }
        }
    }
}

/**
 * Dark rounded card with a bold name over an italic line of text on the left and a 48 dp image on
 * the right; the whole card handles the click.
 */
@Composable
fun TopFunctionItem(
    @DrawableRes imageRes: Int,
    name: String,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1E1E1E)),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Column {
                Text(
                    text = name,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = text,
                    fontSize = 10.sp,
                    fontStyle = FontStyle.Italic,
                )
            }
            Image(
                modifier = Modifier.size(48.dp),
                painter = painterResource(id = imageRes),
                contentDescription = null,
            )
        }
    }
}

/**
 * Dark rounded card that stacks a 32 dp image over a small label; the grid below builds one for
 * each tool.
 */
@Composable
fun FunctionItem(
    painter: Painter,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1E1E1E)),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
            )
            Text(
                text = text,
                modifier = Modifier.padding(top = 6.dp),
                fontSize = 10.sp,
            )
        }
    }
}

/**
 * Holds no drag state of its own: the position comes from dragValue and dragProgress, and changes
 * go back to HomeScreen through onDragChange.
 */
@Composable
fun AIEffectContent(
    onNavigateTo: (TrialRoute) -> Unit,
    dragValue: DragValue,
    onDragChange: (DragValue) -> Unit,
    dragProgress: Float,
    topPadding: Dp,
    modifier: Modifier = Modifier,
) {
    // Corners round less as the sheet rises: progress 0 gives 24 dp, 0.5 gives 12 dp and 1 gives
    // square corners once the sheet covers the screen.
    val actionRadius = 24.dp * (1.0f - dragProgress)
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(topStart = actionRadius, topEnd = actionRadius),
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = topPadding * dragProgress),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "AI魔术工具",
                    color = Color.Black,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Bold,
                )
                // Asks for the other value: Start goes to End and End goes to Start. The arrow
                // points up while lowered and down while raised.
                IconButton(
                    onClick = {
                        onDragChange(
                            when (dragValue) {
                                DragValue.Start -> DragValue.End
                                DragValue.End -> DragValue.Start
                            },
                        )
                    },
                ) {
                    Icon(
                        imageVector = when (dragValue) {
                            DragValue.Start -> Icons.Default.KeyboardArrowUp
                            DragValue.End -> Icons.Default.KeyboardArrowDown
                        },
                        contentDescription = null,
                    )
                }
            }
            // Each entry pairs a label, a drawable and the route to open; the grid lays them out
            // in this order.
            val effects = listOf(
                AIEffectItem("一键抠图", R.drawable.home_ic_remove_background, RemoveBackground),
                AIEffectItem("AI去水印", R.drawable.home_ic_cleaner, ImageCleaner),
                AIEffectItem("卡通照片", R.drawable.home_ic_anime, Anime),
                AIEffectItem("脸部修复", R.drawable.home_ic_face_super, FaceRestoration),
                AIEffectItem("超分辨率", R.drawable.home_ic_super, SuperResolution),
                AIEffectItem("黑白上色", R.drawable.home_ic_deoldify, DeOldify),
            )
            // Two fixed columns, so six entries make three rows; weight gives the grid the height
            // left under the header row, letting it scroll if that space is short.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1.0f),
                contentPadding = PaddingValues(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A card tap hands that entry's route to the same onNavigateTo that HomeScreen
                // received.
                items(effects) { effect ->
                    FunctionItem(
                        painter = painterResource(id = effect.imageRes),
                        text = effect.name,
                        onClick = {
                            onNavigateTo(effect.route)
                        },
                    )
                }
            }
        }
    }
}
