/*
 * Lazy-list item that shows the top row and forwards its back callback. The item scope is unused.
 */
package com.example.applimiter.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class TopRowItem(
    private val onBack: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        TopRow(onBack)
    }
}
