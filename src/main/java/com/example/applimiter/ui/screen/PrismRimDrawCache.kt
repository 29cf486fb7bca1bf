/*
 * Cache block that strokes the pill outline with a prism-coloured sweep gradient whose centre
 * circles the pill as phase advances. The outline and brush are built here and passed to
 * RimStrokeDrawer, which only strokes them; reading phase.value makes the cache rebuild whenever
 * the phase changes.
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
import kotlin.math.cos
import kotlin.math.sin

internal class PrismRimDrawCache(
    private val pillShape: RoundedCornerShape,
    private val ld: LayoutDirection,
    private val prismColors: List<Color>,
    private val phase: State<Float>,
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(scope: CacheDrawScope): DrawResult = with(scope) {
        val outline = pillShape.createOutline(size, ld, this)
        // Sweep centre orbits the pill centre as the phase advances
        val cx = size.width / 2f + cos(phase.value) * 18f
        // With phase pi/2 and height 40, cy is 20 + 6 = 26 while cx returns to the horizontal
        // middle.
        val cy = size.height / 2f + sin(phase.value) * 6f
        val sweep = Brush.sweepGradient(
            colors = prismColors,
            center = Offset(cx, cy),
        )
        onDrawWithContent(RimStrokeDrawer(outline, sweep))
    }
}
