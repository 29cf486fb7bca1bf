/*
 * Renders a lazy-list row with a JumpCard for the protected-apps page, marked supported on every
 * device. Tapping the card opens that page through VendorAutoStart.jump.
 */
package com.example.applimiter.ui.screen.keepalive

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.runtime.Composable
import com.example.applimiter.service.keepalive.VendorAutoStart

@Composable
internal fun LazyItemScope.KeepAliveProtectedItem(ctx: Context) {
    JumpCard(
        icon = Icons.Default.Security,
        title = "受保护应用",
        summary = "华为 / 荣耀机型加白后台不被冻结",
        supported = true
    ) {
        // Does the same jump that ProtectedJumpAction performs.
        VendorAutoStart.jump(ctx, VendorAutoStart.JumpKind.Protected)
    }
}
