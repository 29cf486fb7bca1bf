/*
 * Wraps a context as a no-argument callback that opens the protected-apps page through
 * VendorAutoStart.jump.
 */
package com.example.applimiter.ui.screen.keepalive

import android.content.Context
import com.example.applimiter.service.keepalive.VendorAutoStart

internal class ProtectedJumpAction(private val ctx: Context) : () -> Unit {
    override fun invoke() {
        VendorAutoStart.jump(ctx, VendorAutoStart.JumpKind.Protected)
    }
}
