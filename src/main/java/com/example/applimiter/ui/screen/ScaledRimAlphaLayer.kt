/*
 * Same as RimAlphaLayer except that opacity is always 85% of rimAlpha, so for example 0.6 becomes
 * 0.51 while the horizontal offset is unchanged.
 */
package com.example.applimiter.ui.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class ScaledRimAlphaLayer(
    private val pillTranslateX: Animatable<Float, AnimationVector1D>,
    private val rimAlpha: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        with(scope) {
            translationX = pillTranslateX.value
            alpha = rimAlpha.value * 0.85f
        }
    }
}
