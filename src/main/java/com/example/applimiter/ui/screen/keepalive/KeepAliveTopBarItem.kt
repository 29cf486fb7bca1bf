/*
 * Lazy-list row that shows the top bar with its back callback.
 */
package com.example.applimiter.ui.screen.keepalive

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.KeepAliveTopBarItem(onBack: () -> Unit) {
    TopBar(onBack)
}
