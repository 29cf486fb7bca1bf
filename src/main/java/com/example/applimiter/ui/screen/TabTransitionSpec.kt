/*
 * Supplies the tab-switch animation as a plain crossfade, with no slide or size change.
 */
package com.example.applimiter.ui.screen

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith

/**
 * 切换标签页时的过渡（仅淡入淡出）
 */
internal object TabTransitionSpec : (AnimatedContentTransitionScope<Tab>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<Tab>): ContentTransform {
        // Both run together: the old tab is gone at 180 ms, 40 ms before the new one is fully
        // opaque at 220 ms.
        return fadeIn(tween(220)) togetherWith fadeOut(tween(180))
    }
}
