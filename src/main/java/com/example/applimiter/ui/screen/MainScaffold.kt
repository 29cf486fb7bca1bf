/*
 * Builds the app's main screen: a glass-style background holding a Scaffold whose bottom bar is a
 * custom tab bar and whose body is drawn by MainScaffoldContent for the selected tab. The selected
 * tab lives in MainScaffold and flows down to LiquidNavBar, which reports taps and finished drags
 * back through onSelect. The bar itself keeps only temporary drag state and an animated indicator
 * offset. While a drag is in progress, the highlighted label follows the finger through
 * hoveredIndex; once the drag ends or is cancelled, an effect springs the indicator back to the
 * selected tab's slot. MainScaffold also polls a shared navigation holder and forwards any pending
 * package name to onOpenAppRules.
 */
package com.example.applimiter.ui.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.example.applimiter.ui.screen.tab.AppRulesNavBus
import com.example.applimiter.ui.theme.AppPalette
import com.example.applimiter.ui.theme.GlassSurface
import com.example.applimiter.ui.theme.LiquidGlassBackground
import com.example.applimiter.ui.viewmodel.MainViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.cos
import kotlin.math.sin

/**
 * Tab selection flows one way: LiquidNavBar reports a choice through onSelect, this function
 * stores it, and both the bar and MainScaffoldContent read it again on the next recomposition.
 */
@Composable
fun MainScaffold(
    viewModel: MainViewModel,
    onAddRuleClick: () -> Unit,
    onEditRuleClick: (Long) -> Unit,
    onOpenAppRules: (String) -> Unit,
    onOpenKeepAliveScreen: () -> Unit = {},
) {
    // 使用 rememberSaveable 保存 currentTab 状态，配置变更（旋转屏幕）时不丢失
    var currentTab by rememberSaveable { mutableStateOf(Tab.Rules) }
    val permissionsSnapshot = rememberPermissionsSnapshot()

    // 监听 AppRulesNavBus，收到包名后跳转至该 App 规则页
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so the loop starts once when this screen enters composition
        // and is cancelled when it leaves; requests are picked up only while this loop runs.
        while (true) {
            delay(100) // 每 100ms 轮询一次
            // The field is cleared before the callback runs, so each pending package name is
            // delivered once; if two names are written between polls, only the later one is
            // opened.
            AppRulesNavBus.navigateTo?.let { pkg ->
                AppRulesNavBus.navigateTo = null
                onOpenAppRules(pkg)
            }
        }
    }

    LiquidGlassBackground {
        // The transparent containerColor lets LiquidGlassBackground show through, and the empty
        // floatingActionButton slot leaves the screen without a FAB.
        Scaffold(
            bottomBar = {
                LiquidNavBar(
                    tab = currentTab,
                    onSelect = { currentTab = it },
                )
            },
            floatingActionButton = {},
            containerColor = Color.Transparent,
        ) { padding ->
            MainScaffoldContent(
                padding = padding,
                currentTab = currentTab,
                viewModel = viewModel,
                permissionsSnapshot = permissionsSnapshot,
                onOpenKeepAliveScreen = onOpenKeepAliveScreen,
                onAddRuleClick = onAddRuleClick,
                onEditRuleClick = onEditRuleClick,
            )
        }
    }
}

/**
 * Header for the top of scrolling content: statusBarsPadding first pushes the text below the
 * status bar, and the 22/14 dp padding then insets it further.
 */
@Composable
fun ScrollableTitle(title: String, subtitle: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 22.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.headlineMedium,
        )
        Text(
            text = subtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

// — 玻璃导航栏 —

@Composable
internal fun LiquidNavBar(
    tab: Tab,
    onSelect: (Tab) -> Unit,
) {
    val tabs = remember { Tab.values().toList() }
    val density = LocalDensity.current
    // Used by indicatorXFor, indexAt and the drag handler to mirror positions in right-to-left
    // layouts.
    val layoutDirection = LocalLayoutDirection.current
    // System dark mode chooses the bubble fill alpha: 0.10 on dark and 0.35 on light.
    val isDark = isSystemInDarkTheme()

    // Scope bound to this composable, used to launch the suspending snapTo from the non-suspending
    // drag callback; its coroutines are cancelled when the bar leaves composition.
    val scope = rememberCoroutineScope()

    // 状态
    var isDraggingIndicator by remember { mutableStateOf(false) }
    // Index of the slot under the finger while dragging; the labels highlight it instead of the
    // selected tab, and onDragEnd commits it. Outside a drag, the effect below resets it to the
    // selected tab.
    var hoveredIndex by remember { mutableIntStateOf(tabs.indexOf(tab)) }
    // 指示泡 X 偏移
    val indicatorOffsetX = remember { Animatable(0f) }

    // 彩虹渐变色组在 composition 生命周期内只需创建一次
    val prismColors = remember {
        // The list is mirrored around its middle colour, so the gradient runs out and back and
        // starts and ends on the same colour.
        listOf(
            Color(0xFF9B6BFF),
            Color(0xFFC773FF),
            Color(0xFFFFB05A),
            Color(0xFFFFD068),
            Color(0xFFFFB05A),
            Color(0xFFC773FF),
            Color(0xFF9B6BFF),
        )
    }

    // 彩虹流转动画
    val infiniteTransition = rememberInfiniteTransition(label = "prism")
    // The phase sweeps one full turn (0 to 2π) every 4.5 s; since cos and sin are periodic, the
    // jump from 2π back to 0 on Restart leaves the gradient direction unchanged, so the rotation
    // looks continuous.
    val prismPhase by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(4500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "phase",
    )

    // 整体通电缩放
    val barScale by animateFloatAsState(
        targetValue = if (isDraggingIndicator) 1.04f else 1f,
        animationSpec = spring(
            dampingRatio = 0.55f,
            stiffness = 600f,
        ),
        label = "bar-scale",
    )

    // 边框发光
    val rimGlowAlpha by animateFloatAsState(
        targetValue = if (isDraggingIndicator) 1f else 0f,
        animationSpec = tween(200, easing = FastOutSlowInEasing),
        label = "rim-alpha",
    )

    LaunchedEffect(tab) {
        if (!isDraggingIndicator) {
            // 松手后的位置同步在 BoxWithConstraints 中按实际宽度完成
        }
    }

    // graphicsLayer scales the glass and the labels together by barScale (1.04 while dragging,
    // springing back to 1); because the scaling happens at draw time, layout is unchanged and
    // neighbouring content does not move.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .graphicsLayer {
                scaleX = barScale
                scaleY = barScale
            },
        contentAlignment = Alignment.TopStart,
    ) {
        GlassSurface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(34.dp),
            intensity = 0.96f,
        ) {
            // The 6 dp padding is applied before BoxWithConstraints measures its content, so
            // maxWidth below is the inner width that the tab slots divide.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 6.dp, vertical = 6.dp)
                    .height(60.dp),
            ) {
                val barPxW = with(density) { maxWidth.toPx() }
                val tabCount = tabs.size
                // Width of one slot in pixels; for example, a 400 px bar with four tabs gives 100
                // px. Each label in the Row has weight 1f, so the label slots match this width,
                // which indexAt and the drag math rely on.
                val tabPxW = barPxW / tabCount

                // 指示泡在给定索引处的 X 位置（RTL 时从右侧起算）
                fun indicatorXFor(index: Int): Float =
                    if (layoutDirection == LayoutDirection.Rtl) -tabPxW * index else tabPxW * index

                // 手指 X 坐标对应的 tab 索引
                fun indexAt(x: Float): Int {
                    // toInt truncates toward zero and the result is clamped, so touches past
                    // either edge map to the first or last slot; for example, x = 250 with 100 px
                    // slots gives raw = 2.
                    val raw = (x / tabPxW).toInt().coerceIn(0, tabCount - 1)
                    // Pointer x is measured from the left edge, but in RTL the first tab sits on
                    // the right, so the slot is mirrored: with four tabs, raw 2 becomes index 1.
                    return if (layoutDirection == LayoutDirection.Rtl) tabCount - 1 - raw else raw
                }

                // 指示泡位置根据选中 tab 自动跟随（松手后弹往选中位置）
                LaunchedEffect(tab, isDraggingIndicator, tabPxW) {
                    // Skipped while dragging so the spring does not fight the drag handler's
                    // snapTo calls; when the drag flag turns false, this springs the bubble from
                    // wherever the finger left it.
                    if (!isDraggingIndicator) {
                        // Resyncs to the selected tab, so after a cancelled drag hoveredIndex no
                        // longer points at the slot the finger left.
                        hoveredIndex = tabs.indexOf(tab)
                        // indicatorXFor maps index 2 with 100 px slots to 200 in LTR and -200 in
                        // RTL, because the bubble box sits at the right edge in RTL while
                        // translationX moves in screen pixels. animateTo cancels any running
                        // animation, and the effect restarts when the tab, the drag flag or the
                        // slot width changes.
                        indicatorOffsetX.animateTo(
                            indicatorXFor(hoveredIndex),
                            spring(dampingRatio = 0.55f, stiffness = 600f),
                        )
                    }
                }

                // 液态玻璃指示泡（绘制在文字之后层级的下方）
                Box(
                    modifier = Modifier
                        .width(with(density) { tabPxW.toDp() })
                        .fillMaxHeight()
                        .graphicsLayer { translationX = indicatorOffsetX.value }
                        .drawBehind {
                            // A corner radius of half the height makes each rounded rect a pill;
                            // the box is one slot wide and is moved only by translationX from
                            // indicatorOffsetX.
                            val cornerRadius = CornerRadius(size.height / 2f)

                            // 玻璃泡填充
                            drawRoundRect(
                                color = Color.White.copy(alpha = if (isDark) 0.10f else 0.35f),
                                cornerRadius = cornerRadius,
                            )

                            // 高光
                            drawRoundRect(
                                brush = Brush.verticalGradient(
                                    listOf(Color.White.copy(alpha = 0.20f), Color.Transparent),
                                ),
                                cornerRadius = cornerRadius,
                            )

                            // 彩虹渐变边框，随相位旋转（拖拽时强化）
                            val radius = size.maxDimension / 2f
                            // direction has length equal to half the larger side and points along
                            // prismPhase, so the gradient runs between two points opposite each
                            // other across the centre, and its axis turns a full circle every 4.5
                            // s; at phase 0 it runs left to right.
                            val direction = Offset(cos(prismPhase), sin(prismPhase)) * radius
                            // rimGlowAlpha rises from 0 to 1 over 200 ms when a drag starts,
                            // thickening the stroke from 1 dp to 2 dp and raising its opacity from
                            // 0.45 to 1.0.
                            drawRoundRect(
                                brush = Brush.linearGradient(
                                    colors = prismColors,
                                    start = center - direction,
                                    end = center + direction,
                                ),
                                cornerRadius = cornerRadius,
                                style = Stroke(width = (1.dp + 1.dp * rimGlowAlpha).toPx()),
                                alpha = 0.45f + 0.55f * rimGlowAlpha,
                            )
                        },
                )

                // 文字标签与手势（点按选中，横向拖拽移动指示泡）
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(tabPxW, layoutDirection) {
                            // The pointerInput keys restart this detector when the slot width or
                            // the direction changes, so the captured indexAt never works with a
                            // stale width.
                            detectTapGestures(
                                onTap = { offset -> onSelect(tabs[indexAt(offset.x)]) },
                            )
                        }
                        .pointerInput(tabPxW, layoutDirection) {
                            // A drag commits only when it ends. Each move updates hoveredIndex and
                            // snaps the bubble so its centre follows the finger, clamped to
                            // 0..barPxW - tabPxW; with a 400 px bar and 100 px slots, a finger at
                            // 30 gives 0 and one at 390 gives 300. onDragEnd selects the hovered
                            // tab, while onDragCancel only clears the flag, which lets the effect
                            // spring the bubble back to the unchanged tab.
                            detectHorizontalDragGestures(
                                onDragStart = { offset ->
                                    isDraggingIndicator = true
                                    hoveredIndex = indexAt(offset.x)
                                },
                                onDragEnd = {
                                    isDraggingIndicator = false
                                    onSelect(tabs[hoveredIndex])
                                },
                                onDragCancel = {
                                    isDraggingIndicator = false
                                },
                                onHorizontalDrag = { change, _ ->
                                    change.consume()
                                    hoveredIndex = indexAt(change.position.x)
                                    val x = (change.position.x - tabPxW / 2f).coerceIn(0f, barPxW - tabPxW)
                                    // In RTL the bubble's box starts at the right edge, x at the left.
                                    val start = if (layoutDirection == LayoutDirection.Rtl) barPxW - tabPxW else 0f
                                    scope.launch { indicatorOffsetX.snapTo(x - start) }
                                },
                            )
                        },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    tabs.forEachIndexed { index, t ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight(),
                            contentAlignment = Alignment.Center,
                        ) {
                            // During a drag the label under the finger is highlighted before it is
                            // selected; otherwise the selected tab is highlighted. index and
                            // hoveredIndex share the Tab.values() order.
                            NavLabel(
                                tab = t,
                                selected = if (isDraggingIndicator) index == hoveredIndex else t == tab,
                            )
                        }
                    }
                }
            }
        }
    }

}

/**
 * A selected label uses the theme's primary colour and semi-bold text; an unselected one uses a
 * fixed muted colour chosen by the system dark-mode setting rather than by the app theme.
 */
@Composable
private fun NavLabel(
    tab: Tab,
    selected: Boolean,
) {
    val isDark = isSystemInDarkTheme()
    val mutedColor = if (isDark) Color(0xFFD8E2DC) else Color(0xFF1F2A24)
    val color: Color = if (selected) MaterialTheme.colorScheme.primary else mutedColor
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = tab.icon,
            contentDescription = tab.title,
            modifier = Modifier.size(22.dp),
            tint = color,
        )
        Text(
            text = tab.title,
            color = color,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}

// — FAB —

@Composable
private fun NeonFab(onClick: () -> Unit) {
    // clip comes before background and clickable, so both the gradient and the click ripple are
    // confined to the 60 dp circle.
    Box(
        modifier = Modifier
            .navigationBarsPadding()
            .size(60.dp)
            .clip(CircleShape)
            .background(Brush.linearGradient(listOf(AppPalette.primaryLight, AppPalette.primaryDeep)))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(imageVector = Icons.Default.Add, contentDescription = "添加规则", tint = Color.White)
    }
}
