/*
 * Turns a press-and-drag on the tab bar into a tab choice: the press snaps the pill under the
 * pointer, drags move it and update the hovered index, and release springs it to the hovered slot
 * and reports that tab. pressingState stays true during the gesture, so animatePillToCurrentTab
 * leaves the pill alone until release.
 */
package com.example.applimiter.ui.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun PointerInputScope.pillGestures(
    itemPx: Float,
    tabs: List<Tab>,
    scope: CoroutineScope,
    onTabSelected: (Tab) -> Unit,
    pressingState: MutableState<Boolean>,
    hoverIndexState: MutableIntState,
    pillTranslateX: Animatable<Float, AnimationVector1D>,
    totalPx: Float,
) = awaitEachGesture {
    val down = awaitFirstDown(requireUnconsumed = false)
    pressingState.value = true
    // Centers the pill under the pointer, kept inside the bar, and tracks the hovered tab.
    fun slide(x: Float) {
        // Slot is x divided by slot width, clamped; e.g. itemPx 100 and x 250 give slot 2.
        hoverIndexState.intValue = (x / itemPx).toInt().coerceIn(0, tabs.size - 1)
        scope.launch {
            // Centres on the pointer: x 250, itemPx 100, totalPx 400 gives 200, clamped to 0..300.
            pillTranslateX.snapTo((x - itemPx / 2f).coerceIn(0f, totalPx - itemPx))
        }
    }
    slide(down.position.x)

    var event = awaitPointerEvent()
    while (true) {
        // An event with no changes ends the gesture without selecting a tab.
        val change = event.changes.firstOrNull() ?: break
        if (!change.pressed) {
            // Release aims at the start of the last hovered slot, not at the pointer.
            val target = itemPx * hoverIndexState.intValue
            scope.launch {
                pillTranslateX.animateTo(target, spring(dampingRatio = 0.65f, stiffness = 1500f))
            }
            pressingState.value = false
            onTabSelected(tabs[hoverIndexState.intValue])
            break
        }
        if (change.positionChanged()) {
            // Marks the move as handled for other pointer handlers.
            change.consume()
            slide(change.position.x)
        }
        event = awaitPointerEvent()
    }
}
