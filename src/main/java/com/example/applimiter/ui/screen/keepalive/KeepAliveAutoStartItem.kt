/*
 * Renders the auto-start card, whose summary and enabled state depend on whether VendorAutoStart
 * reports the auto-start page as supported here.
 */
package com.example.applimiter.ui.screen.keepalive

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.runtime.Composable
import com.example.applimiter.service.keepalive.VendorAutoStart

@Composable
internal fun LazyItemScope.KeepAliveAutoStartItem(ctx: Context) {
    // Checked again on each recomposition, and false picks the not-needed summary.
    val supported = VendorAutoStart.isSupported(ctx, VendorAutoStart.JumpKind.AutoStart)
    JumpCard(
        icon = Icons.Default.PowerSettingsNew,
        title = "自启动管理",
        summary = if (supported) "允许应用在后台被系统重新拉起" else "当前 ROM 不需要",
        supported = supported
    ) {
        // Checked again so a tap does nothing when unsupported, as AutoStartJumpAction does.
        if (supported) VendorAutoStart.jump(ctx, VendorAutoStart.JumpKind.AutoStart)
    }
}
