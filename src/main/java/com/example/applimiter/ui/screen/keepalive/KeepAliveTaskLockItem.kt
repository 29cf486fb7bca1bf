/*
 * Lazy-list row that shows the task-lock guide card, passing the context through.
 */
package com.example.applimiter.ui.screen.keepalive

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.KeepAliveTaskLockItem(ctx: Context) {
    TaskLockGuideCard(ctx)
}
