/*
 * Writes the view model's JSON export to a URI the user chose and reports the outcome in a toast.
 */
package com.example.applimiter.ui.screen.tab

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.State

import com.example.applimiter.data.db.RuleEntity
import com.example.applimiter.ui.viewmodel.MainViewModel

internal suspend inline fun exportRulesToUri(
    viewModel: MainViewModel,
    ctx: Context,
    uri: Uri,
    rules: State<List<RuleEntity>>,
) {
    // Any exception, including a null stream from openOutputStream, turns into a failure toast
    // with its message; the success count is read from the current rules state, not from the JSON
    // written.
    runCatching {
        val json = viewModel.exportToJson()
        ctx.contentResolver.openOutputStream(uri)?.use { it.write(json.toByteArray()) } ?: error("无法写入文件")
    }.onSuccess {
        Toast.makeText(ctx, "已导出 ${rules.value.size} 条规则", Toast.LENGTH_SHORT).show()
    }.onFailure { e ->
        Toast.makeText(ctx, "导出失败：${e.message}", Toast.LENGTH_SHORT).show()
    }
}
