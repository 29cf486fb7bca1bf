/*
 * Renders a lazy-list row with a JumpCard for battery optimization, always marked supported.
 * Tapping the card opens the battery page through VendorAutoStart.jump.
 */
package com.example.applimiter.ui.screen.keepalive

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Battery5Bar
import androidx.compose.runtime.Composable
import com.example.applimiter.service.keepalive.VendorAutoStart

@Composable
internal fun LazyItemScope.KeepAliveBatteryItem(ctx: Context) {
    JumpCard(
        icon = Icons.Default.Battery5Bar,
        title = "电池优化（无限制）",
        summary = "将本应用加入忽略优化名单",
        supported = true
    ) {
        // Does the same jump that BatteryJumpAction performs.
        VendorAutoStart.jump(ctx, VendorAutoStart.JumpKind.Battery)
    }
}
