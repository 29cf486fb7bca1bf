package com.example.applimiter.ui.screen.tab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.applimiter.ui.screen.ScrollableTitle
import com.example.applimiter.ui.theme.GlassSurface

@Composable
fun AboutTab(padding: PaddingValues) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState())
            .padding(start = 16.dp, end = 16.dp, bottom = padding.calculateBottomPadding() + 16.dp),
    ) {
        ScrollableTitle("关于", "AppLimiter")
        GlassSurface(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("限制你在其他应用的指定页面上停留多久。", style = MaterialTheme.typography.titleMedium)
                Text("1. 在「首页」开启无障碍服务，让应用识别前台页面。")
                Text("2. 在「规则」中添加规则：选择应用，填写页面的 Activity 全名、页面别名和允许停留的秒数。")
                Text("3. 打开受限页面后开始倒计时，时间到会自动返回上一页；提前离开则停止计时。")
                Text("4. 规则可导出为 JSON 文件，也可从文件、网址或内置规则导入。")
                Text("5. 如果后台服务常被系统清理，请在「后台保活设置」中按提示操作。")
            }
        }
    }
}
