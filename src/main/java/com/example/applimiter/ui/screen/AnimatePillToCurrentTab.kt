/*
 * Springs the tab pill to the selected tab's slot, skipping the move while a press is in progress
 * or before the slot width is known.
 */
package com.example.applimiter.ui.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import kotlin.math.abs

internal suspend fun animatePillToCurrentTab(
    itemPx: Float,
    tabs: List<Tab>,
    current: Tab,
    pillTranslateX: Animatable<Float, AnimationVector1D>,
    pressingState: MutableState<Boolean>,
) {
    if (itemPx <= 0f || pressingState.value) return
    val target = itemPx * tabs.indexOf(current)
    // Skips the animation when already within half a pixel, e.g. pill at 199.8 and target 200.
    if (abs(pillTranslateX.value - target) > 0.5f) {
        pillTranslateX.animateTo(target, spring(dampingRatio = 0.7f, stiffness = 400f))
    }
}
