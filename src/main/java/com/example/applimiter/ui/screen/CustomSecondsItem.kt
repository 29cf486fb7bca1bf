/*
 * Edits an optional custom duration, keeping the digit text and the parsed seconds in two states
 * shared with the duration chips.
 */
package com.example.applimiter.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType

internal class CustomSecondsItem(
    private val customSeconds: MutableState<String>,
    private val seconds: MutableState<Int>
) {

    @Composable
    operator fun invoke() {
        // Non-digits are stripped, so "1a5" gives 15, while empty or oversized text leaves seconds
        // unchanged.
        GlassTextField(
            value = customSeconds.value,
            onValueChange = { newValue ->
                customSeconds.value = newValue.filter { it.isDigit() }
                customSeconds.value.toIntOrNull()?.let { seconds.value = it }
            },
            label = "自定义秒数（可选）",
            keyboardType = KeyboardType.Number
        )
    }
}
