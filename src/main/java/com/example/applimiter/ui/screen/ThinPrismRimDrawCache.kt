/*
 * A thinner variant of PrismRimDrawCache: the sweep centre orbits a smaller 14 by 5 pixel ellipse,
 * and the outline and brush go to ThinRimStrokeDrawer. As with the other cache blocks, reading
 * phase.value rebuilds the outline and brush whenever the phase changes.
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

internal class ThinPrismRimDrawCache(
    private val pillShape: RoundedCornerShape,
    private val ld: LayoutDirection,
    private val prismColors: List<Color>,
    private val phase: State<Float>,
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(scope: CacheDrawScope): DrawResult = with(scope) {
        val outline = pillShape.createOutline(size, ld, this)
        // At phase 0 the centre sits 14 pixels right of the middle, against 18 pixels in
        // PrismRimDrawCache.
        val cx = size.width / 2f + cos(phase.value) * 14f
        val cy = size.height / 2f + sin(phase.value) * 5f
        val sweep = Brush.sweepGradient(
            colors = prismColors,
            center = Offset(cx, cy),
        )
        onDrawWithContent(ThinRimStrokeDrawer(outline, sweep))
    }
}
