/*
 * Lays out the keep-alive screen as one lazy list of cards, reading status from snapState and the
 * boot switch from autoBootState. Cards appear in a fixed order. The protected-apps card is added
 * only when VendorAutoStart reports that jump as supported. The exact-alarm note is added only
 * under the condition given below.
 */
package com.example.applimiter.ui.screen.keepalive

import android.content.Context
import android.os.Build

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.applimiter.service.keepalive.VendorAutoStart

@Composable
internal fun KeepAliveContent(
    padding: PaddingValues,
    snapState: MutableState<KeepAliveSnapshot>,
    autoBootState: MutableState<Boolean>,
    onBack: () -> Unit,
    ctx: Context,
) {
    // Horizontal padding is fixed at 16dp. Only the top and bottom come from the scaffold padding,
    // with 24dp added below the last item.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = 16.dp, end = 16.dp,
            top = padding.calculateTopPadding(),
            bottom = padding.calculateBottomPadding() + 24.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(12.dp),  // lazy 项间距
    ) {
        item { KeepAliveTopBarItem(onBack) }
        item { KeepAliveStatusItem(snapState) }
        item { KeepAliveAccessibilityItem(ctx) }
        item { KeepAliveBatteryItem(ctx) }
        item { KeepAliveAutoStartItem(ctx) }
        // 仅当厂商支持受保护应用跳转时显示
        if (VendorAutoStart.isSupported(ctx, VendorAutoStart.JumpKind.Protected)) {
            item { KeepAliveProtectedItem(ctx) }
        }
        item { KeepAliveTaskLockItem(ctx) }
        item { AutoBootCard(autoBootState.value, AutoBootToggleAction(ctx, autoBootState)) }
        // The note is shown only on API 31 (S) and up, and only when the snapshot has alarmExact
        // false. Below S it never appears, whatever alarmExact holds.
        if (!snapState.value.alarmExact && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            item { ExactAlarmDegradedNote(ctx) }
        }
        item(content = KeepAliveScreenLambdas.footerItem)
    }
}
