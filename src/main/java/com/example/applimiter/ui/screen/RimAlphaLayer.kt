/*
 * Graphics-layer block that applies the same horizontal offset as PillTranslateLayer and also sets
 * the layer's opacity from rimAlpha, so position and fade update together.
 */
package com.example.applimiter.ui.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class RimAlphaLayer(
    private val pillTranslateX: Animatable<Float, AnimationVector1D>,
    private val rimAlpha: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        with(scope) {
            translationX = pillTranslateX.value
            alpha = rimAlpha.value
        }
    }
}
