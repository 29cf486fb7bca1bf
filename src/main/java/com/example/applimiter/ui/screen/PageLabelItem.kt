/*
 * Binds a caller-owned page-label state to a text field, storing each edit verbatim with no
 * trimming or validation.
 */
package com.example.applimiter.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PageLabelItem(
    private val pageLabel: MutableState<String>
) {

    @Composable
    operator fun invoke() {
        GlassTextField(
            value = pageLabel.value,
            onValueChange = { pageLabel.value = it },
            label = "页面别名（如 视频详情页）"
        )
    }
}
