/*
 * Draws the pill's content and then layers gloss, inner glow and, once the rim is visible, a
 * three-part rim on top, using values precomputed by PillGlowDrawCache. Only the sweep brush and
 * stroke styles are built per draw; everything else arrives ready-made.
 */
package com.example.applimiter.ui.screen

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.dp

internal class PillGlowDrawer(
    private val topGloss: Brush,
    private val topGlossH: Float,
    private val innerGlow: Brush,
    private val a: Float,
    private val prismColors: List<Color>,
    private val cx: Float,
    private val cy: Float,
    private val outline: Outline,
    private val strokeW: Float,
    private val ofs: Float,
    private val purple: Color,
    private val gold: Color,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        with(scope) {
            // Content is drawn first so the gloss, glow and rim paint over it rather than under
            // it.
            drawContent()
            drawRect(topGloss, Offset.Zero, Size(size.width, topGlossH))
            // With no size given, the glow fills the whole draw area, its radial gradient centred
            // at 32% of the height.
            drawRect(innerGlow)
            // Rim effects are skipped while the rim is practically invisible
            if (a > 0.01f) {
                // Each prism colour's own alpha is replaced by a * 0.9, so at a = 0.5 every colour
                // is drawn at 0.45.
                val prismRim = Brush.sweepGradient(
                    colors = prismColors.map { it.copy(alpha = a * 0.9f) },
                    center = Offset(cx, cy),
                )
                // The prism stroke is 0.8dp wider than the fringe strokes, for example 3.4dp
                // against 2.6dp at a = 1.
                drawOutline(
                    outline,
                    prismRim,
                    style = Stroke(width = strokeW + 0.8.dp.toPx()),
                )
                // Horizontally offset coloured strokes for a chromatic fringe
                translate(left = -ofs) {
                    // Purple sits ofs pixels left and gold the same distance right, both drawn
                    // after the prism rim so they lie over it.
                    drawOutline(outline, purple, style = Stroke(width = strokeW))
                }
                translate(left = ofs) {
                    drawOutline(outline, gold, style = Stroke(width = strokeW))
                }
            }
        }
    }
}
