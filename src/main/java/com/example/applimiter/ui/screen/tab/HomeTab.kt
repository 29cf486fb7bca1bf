package com.example.applimiter.ui.screen.tab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.applimiter.service.ActiveTimerState
import com.example.applimiter.service.ForegroundPageState
import com.example.applimiter.service.keepalive.VendorAutoStart
import com.example.applimiter.ui.screen.PermissionsSnapshot
import com.example.applimiter.ui.screen.ScrollableTitle
import com.example.applimiter.ui.theme.GlassCard
import com.example.applimiter.ui.theme.GlassPrimaryButton
import com.example.applimiter.ui.viewmodel.MainViewModel

@Composable
fun HomeTab(
    viewModel: MainViewModel,
    perm: PermissionsSnapshot,
    padding: PaddingValues,
    onOpenKeepAliveScreen: () -> Unit,
) {
    val ctx = LocalContext.current
    val page by ForegroundPageState.current.collectAsState()
    val timer by ActiveTimerState.current.collectAsState()
    val rules by viewModel.rules.collectAsState()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = padding.calculateBottomPadding() + 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { ScrollableTitle("页面限时", "在选定页面停留到时后自动返回") }
        item {
            HomeCard("无障碍服务", if (perm.accessibilityEnabled) "已开启" else "未开启，页面限时不会生效") {
                if (!perm.accessibilityEnabled) {
                    GlassPrimaryButton("去开启", { VendorAutoStart.jump(ctx, VendorAutoStart.JumpKind.Accessibility) })
                }
            }
        }
        item {
            HomeCard("当前页面", page?.let { "${it.packageName}\n${it.activityName}" } ?: "暂无（无障碍开启后显示）")
        }
        item {
            HomeCard(
                "倒计时",
                timer?.let { "${it.appName} · ${it.pageLabel}：剩余 ${it.remainingSeconds} / ${it.totalSeconds} 秒" }
                    ?: "没有进行中的倒计时",
            )
        }
        item { HomeCard("规则", "已启用 ${rules.count { it.enabled }} / ${rules.size} 条") }
        item { GlassPrimaryButton("后台保活设置", onOpenKeepAliveScreen, Modifier.fillMaxWidth()) }
    }
}

@Composable
private fun HomeCard(title: String, text: String, action: @Composable () -> Unit = {}) {
    GlassCard(title) {
        Text(text, style = MaterialTheme.typography.bodyMedium)
        action()
    }
}
