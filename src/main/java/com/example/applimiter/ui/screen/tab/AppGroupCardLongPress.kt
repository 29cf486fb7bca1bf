/*
 * Handles a long press at any Offset by first playing long-press haptic feedback, then running the
 * supplied callback; the position is ignored.
 */
package com.example.applimiter.ui.screen.tab

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class AppGroupCardLongPress(
    private val haptic: HapticFeedback,
    private val onLongPress: () -> Unit,
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onLongPress()
    }
}
