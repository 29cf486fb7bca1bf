/*
 * Shows preset duration chips in one row, sharing the seconds and custom-text states with the
 * custom field. A click sets seconds and clears the custom text. A chip counts as selected only
 * when its value matches and the custom text is blank, so typing 30 in the custom field leaves the
 * 30-second chip unselected.
 */
package com.example.applimiter.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class DurationChipsItem(
    private val seconds: MutableState<Int>,
    private val customSeconds: MutableState<String>
) {
    companion object {
        /** The preset durations, in seconds; the edit form fills the custom field for any other. */
        val secondOptions = listOf(0, 5, 15, 30, 60)
    }

    @Composable
    operator fun invoke() {
        // Matched to secondOptions by index, so both lists must keep the same length and order.
        val labels = listOf("0秒", "5秒", "15秒", "30秒", "1分钟")
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            secondOptions.forEachIndexed { index, value ->
                DurationChip(
                    label = labels[index],
                    // A preset is only selected while no custom value is entered
                    selected = seconds.value == value && customSeconds.value.isBlank(),
                    onClick = {
                        seconds.value = value
                        customSeconds.value = ""
                    },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
