/*
 * Renders a lazy-list row with a JumpCard for accessibility settings, always marked supported.
 * Tapping the card opens that settings page through VendorAutoStart.jump.
 */
package com.example.applimiter.ui.screen.keepalive

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Accessibility
import androidx.compose.runtime.Composable
import com.example.applimiter.service.keepalive.VendorAutoStart

@Composable
internal fun LazyItemScope.KeepAliveAccessibilityItem(ctx: Context) {
    JumpCard(
        icon = Icons.Default.Accessibility,
        title = "无障碍设置",
        summary = "允许应用读取前台页面以触发规则",
        supported = true
    ) {
        // Does the same jump that AccessibilityJumpAction performs.
        VendorAutoStart.jump(ctx, VendorAutoStart.JumpKind.Accessibility)
    }
}
