/*
 * Binds a caller-owned activity-name state to a text field, and each keystroke replaces the whole
 * string with no trimming or validation.
 */
package com.example.applimiter.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ActivityNameItem(
    private val activityName: MutableState<String>
) {

    @Composable
    operator fun invoke() {
        GlassTextField(
            value = activityName.value,
            onValueChange = { activityName.value = it },
            label = "Activity 全名"
        )
    }
}
