/*
 * Shows the status overview card, and reading snapState.value makes this row recompose whenever
 * the snapshot changes.
 */
package com.example.applimiter.ui.screen.keepalive

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.KeepAliveStatusItem(snapState: MutableState<KeepAliveSnapshot>) {
    StatusOverviewCard(snapState.value)
}
