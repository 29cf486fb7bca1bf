package com.example.applimiter.ui.screen

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.applimiter.ui.theme.GlassSurface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Lists the installed apps; the tapped one goes to [AddRuleNavBus.pickedApp]. */
@Composable
fun AppPickerScreen(onBack: () -> Unit, onPicked: () -> Unit) {
    val ctx = LocalContext.current
    val apps by produceState(emptyList<Pair<String, String>>()) {
        value = withContext(Dispatchers.IO) { installedApps(ctx) }
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { GlassPageHeader("选择应用", "为哪个应用的页面限时", onBack) }
        items(apps, key = { it.first }) { app ->
            GlassSurface(
                Modifier.fillMaxWidth().clickable {
                    AddRuleNavBus.pickedApp = app
                    onPicked()
                },
            ) {
                Column(Modifier.padding(16.dp)) {
                    Text(app.second, style = MaterialTheme.typography.titleMedium)
                    Text(app.first, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

/** (package, name) of every other installed app by name; system apps say so in their name. */
private fun installedApps(ctx: Context): List<Pair<String, String>> {
    val pm = ctx.packageManager
    return pm.getInstalledApplications(0)
        .filter { it.packageName != ctx.packageName }
        .map { info ->
            val label = info.loadLabel(pm).toString()
            val system = info.flags and ApplicationInfo.FLAG_SYSTEM != 0
            info.packageName to if (system) "$label（系统）" else label
        }
        .sortedBy { it.second }
}
