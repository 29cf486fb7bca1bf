/*
 * No-argument callback that opens the auto-start settings page, and does nothing when built with
 * supported false.
 */
package com.example.applimiter.ui.screen.keepalive

import android.content.Context
import com.example.applimiter.service.keepalive.VendorAutoStart

internal class AutoStartJumpAction(private val supported: Boolean, private val ctx: Context) :
    () -> Unit {
    override fun invoke() {
        if (supported) VendorAutoStart.jump(ctx, VendorAutoStart.JumpKind.AutoStart)
    }
}
