package com.example.applimiter.ui.screen.tab

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.KeyboardType
import com.example.applimiter.ui.screen.GlassTextField
import com.example.applimiter.ui.viewmodel.ImportResult

/** Import from a URL, a file or the built-in set. */
@Composable
internal fun ImportDialog(
    onSubmitUrl: (String) -> Unit,
    onPickFile: () -> Unit,
    onBuiltIn: () -> Unit,
    onDismiss: () -> Unit,
) {
    val url = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("导入规则") },
        text = {
            Column {
                GlassTextField(url.value, ImportDialogUrlChange(url), "规则 JSON 网址", KeyboardType.Uri)
                TextButton(onClick = onPickFile) { Text("从文件导入") }
                TextButton(onClick = onBuiltIn) { Text("导入内置规则") }
            }
        },
        confirmButton = { TextButton(onClick = ImportDialogSubmit(onSubmitUrl, url)) { Text("从网址导入") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/** The toast text for an import. */
fun importMessage(result: ImportResult): String = when (result) {
    is ImportResult.Success ->
        if (result.added == 0) "没有新规则，${result.skipped} 条已存在"
        else "已导入 ${result.added} 条规则" + if (result.skipped > 0) "，跳过 ${result.skipped} 条已存在" else ""
    is ImportResult.Failure -> "导入失败：${result.reason}"
}
