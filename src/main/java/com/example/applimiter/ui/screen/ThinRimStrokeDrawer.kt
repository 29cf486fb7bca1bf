/*
 * Draw block that strokes the supplied outline with the supplied sweep brush at a fixed 2dp, as
 * ThinPrismRimDrawCache provides them. Like RimStrokeDrawer it never calls drawContent, so the
 * element's own content is not drawn.
 */
package com.example.applimiter.ui.screen

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal class ThinRimStrokeDrawer(
    private val outline: Outline,
    private val sweep: Brush,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        with(scope) {
            drawOutline(outline, sweep, style = Stroke(width = 2.dp.toPx()))
        }
    }
}
