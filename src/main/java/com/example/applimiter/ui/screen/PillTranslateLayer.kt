/*
 * Graphics-layer block that shifts the layer horizontally by the current pillTranslateX value,
 * read at layer update time rather than during composition.
 */
package com.example.applimiter.ui.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class PillTranslateLayer(
    private val pillTranslateX: Animatable<Float, AnimationVector1D>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        with(scope) {
            translationX = pillTranslateX.value
        }
    }
}
