package com.example.applimiter.ui.screen.keepalive

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.applimiter.service.keepalive.TaskLockGuide
import com.example.applimiter.ui.theme.GlassCard
import com.example.applimiter.ui.theme.GlassPrimaryButton
import com.example.applimiter.ui.theme.GlassSurface

@Composable
internal fun TopBar(onBack: () -> Unit) {
    Row(Modifier.fillMaxWidth().statusBarsPadding().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack, content = KeepAliveScreenLambdas.backIcon)
        Text("后台保活", style = MaterialTheme.typography.titleLarge)
    }
}

@Composable
internal fun StatusOverviewCard(snap: KeepAliveSnapshot) {
    GlassCard("当前状态") {
        StatusLine("无障碍服务", if (snap.accessibilityOn) "已开启" else "未开启")
        StatusLine("前台守护服务", if (snap.fgsRunning) "运行中" else "未运行")
        StatusLine("开机自启", if (snap.autoBoot) "已开启" else "已关闭")
        StatusLine("精确闹钟", if (snap.alarmExact) "可用" else "受限")
        StatusLine("机型", snap.vendorLabel)
    }
}

@Composable
internal fun JumpCard(icon: ImageVector, title: String, summary: String, supported: Boolean, onClick: () -> Unit) {
    GlassSurface(Modifier.fillMaxWidth().alpha(if (supported) 1f else 0.5f).clickable(enabled = supported, onClick = onClick)) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.titleMedium)
                Text(summary, style = MaterialTheme.typography.bodySmall)
            }
            if (supported) Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
        }
    }
}

@Composable
internal fun TaskLockGuideCard(ctx: Context) {
    val guide = remember { TaskLockGuide.current() }
    val toastMsgState = remember { mutableStateOf<String?>(null) }
    GlassCard("锁定最近任务（${guide.vendorLabel}）") {
        guide.steps.forEach { Text("${it.index}. ${it.text}") }
        guide.tip?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        GlassPrimaryButton("打开多任务", OpenRecentsAction(toastMsgState))
        toastMsgState.value?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
    }
}

@Composable
internal fun AutoBootCard(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    GlassSurface(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("开机自启", style = MaterialTheme.typography.titleMedium)
                Text("开机后自动拉起守护服务，并定时检查", style = MaterialTheme.typography.bodySmall)
            }
            Switch(checked = checked, onCheckedChange = onCheckedChange)
        }
    }
}

@Composable
internal fun ExactAlarmDegradedNote(ctx: Context) {
    GlassCard("精确闹钟未授权") {
        Text("兜底闹钟会改用非精确方式，可能延迟触发。", style = MaterialTheme.typography.bodySmall)
        TextButton(onClick = ExactAlarmSettingsAction(ctx)) { Text("去授权") }
    }
}

@Composable
internal fun PrivacyFooter() {
    Text(
        "规则与状态只保存在本机，不会上传任何数据。",
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        style = MaterialTheme.typography.bodySmall,
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun StatusLine(label: String, value: String) {
    Row(Modifier.fillMaxWidth()) {
        Text(label, Modifier.weight(1f))
        Text(value, color = MaterialTheme.colorScheme.primary)
    }
}
