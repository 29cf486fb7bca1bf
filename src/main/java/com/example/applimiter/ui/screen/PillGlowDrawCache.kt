/*
 * Builds the drawing state for a glossy pill with an animated prismatic rim, as a CacheDrawScope
 * block of the kind Modifier.drawWithCache takes. It reads the phase and rimAlpha states, derives
 * the outline, gradients, colours and stroke sizes once per cache build, and hands them to a
 * PillGlowDrawer that runs on every draw. Because both states are read inside the cache block, a
 * change to either rebuilds everything here.
 */
package com.example.applimiter.ui.screen

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

internal class PillGlowDrawCache(
    private val pillShape: RoundedCornerShape,
    private val ld: LayoutDirection,
    private val dark: Boolean,
    private val phase: State<Float>,
    private val rimAlpha: State<Float>,
    private val prismColors: List<Color>,
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(scope: CacheDrawScope): DrawResult = with(scope) {
        val outline = pillShape.createOutline(size, ld, this)
        // The sweep centre orbits an ellipse of 18 by 6 pixels around the pill centre; with width
        // 200 and phase 0, cx is 100 + 18 = 118 and cy is the vertical middle.
        val cx = size.width / 2f + cos(phase.value) * 18f
        val cy = size.height / 2f + sin(phase.value) * 6f

        // The gloss covers the top 32% of the height and fades from white to transparent, more
        // strongly in light mode (alpha 0.55) than in dark mode (0.22).
        val topGlossH = size.height * 0.32f
        val topGloss = Brush.verticalGradient(
            colors = listOf(
                Color.White.copy(alpha = if (dark) 0.22f else 0.55f),
                Color.Transparent,
            ),
            startY = 0f,
            endY = topGlossH,
        )

        val innerGlow = Brush.radialGradient(
            colors = listOf(
                Color.White.copy(alpha = 0.30f),
                Color.Transparent,
            ),
            center = Offset(size.width * 0.5f, size.height * 0.32f),
            radius = size.width * 0.55f,
        )

        val a = rimAlpha.value
        val purple = Color(0xFF9B6BFF).copy(alpha = a * 0.5f)
        val gold = Color(0xFFFFC76A).copy(alpha = a * 0.5f)
        // Stroke width and fringe offset both grow with rimAlpha: at a = 1 the stroke is 2.6dp and
        // the offset 1.4dp, and at a = 0 the stroke is 1dp with no offset.
        val strokeW = (1f + a * 1.6f).dp.toPx()
        val ofs = (a * 1.4f).dp.toPx()

        onDrawWithContent(
            PillGlowDrawer(
                topGloss = topGloss,
                topGlossH = topGlossH,
                innerGlow = innerGlow,
                a = a,
                prismColors = prismColors,
                cx = cx,
                cy = cy,
                outline = outline,
                strokeW = strokeW,
                ofs = ofs,
                purple = purple,
                gold = gold,
            ),
        )
    }
}
