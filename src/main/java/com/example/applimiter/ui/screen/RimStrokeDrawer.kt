/*
 * Draw block that strokes a prebuilt outline with a prebuilt brush at a fixed 5dp width, as handed
 * to it by PrismRimDrawCache. It never calls drawContent, so only the stroke appears, not the
 * element's own content.
 */
package com.example.applimiter.ui.screen

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal class RimStrokeDrawer(
    private val outline: Outline,
    private val sweep: Brush,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        with(scope) {
            drawOutline(outline, sweep, style = Stroke(width = 5.dp.toPx()))
        }
    }
}
