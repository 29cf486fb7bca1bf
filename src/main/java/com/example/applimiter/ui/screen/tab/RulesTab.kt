package com.example.applimiter.ui.screen.tab

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.applimiter.ui.screen.ScrollableTitle
import com.example.applimiter.ui.theme.GlassConfirmDialog
import com.example.applimiter.ui.viewmodel.MainViewModel
import kotlinx.coroutines.launch

@Composable
fun RulesTab(
    viewModel: MainViewModel,
    onAddRuleClick: () -> Unit,
    onEditRuleClick: (Long) -> Unit,
    padding: PaddingValues,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val rules = viewModel.rules.collectAsState()
    val allGroups = viewModel.groups.collectAsState()
    val groups = remember { derivedStateOf { allGroups.value.sortedWith(RulesTabGroupsByAppName()) } }
    val selected = remember { mutableStateListOf<String>() }
    val selectionMode = remember { mutableStateOf(false) }
    val pendingDeleteApp = remember { mutableStateOf<AppGroup?>(null) }
    val pendingBatchDelete = remember { mutableStateOf(false) }
    val showImportDialog = remember { mutableStateOf(false) }
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) scope.launch { exportRulesToUri(viewModel, ctx, uri, rules) }
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { importFromUriAndToast(viewModel, ctx, uri) }
    }
    val header = RulesTabItem(
        selected, groups, onAddRuleClick, selectionMode, viewModel, ctx,
        pendingBatchDelete, rules, exportLauncher, showImportDialog,
    )
    val items = groups.value
    val groupContent = RulesTabGroupItemContent(items, selected, selectionMode, pendingDeleteApp)

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = padding.calculateBottomPadding() + 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { ScrollableTitle("页面规则", "按应用分组，长按进入多选") }
        item { header(this) }
        items(
            count = items.size,
            key = RulesTabItemKey({ RulesTabPackageKey(it as AppGroup) }, items),
            contentType = RulesTabItemContentType(RulesTabNullContentType, items),
        ) { index -> groupContent.invoke(this, index) }
    }

    pendingDeleteApp.value?.let { target ->
        GlassConfirmDialog(
            title = "删除应用规则",
            text = "删除「${target.appName}」的全部 ${target.ruleCount} 条规则？",
            confirmLabel = "删除",
            onConfirm = RulesTabConfirmDelete(viewModel, target, pendingDeleteApp),
            onDismiss = RulesTabDismissDelete(pendingDeleteApp),
        )
    }
    if (pendingBatchDelete.value) {
        GlassConfirmDialog(
            title = "批量删除",
            text = "删除所选 ${selected.size} 个应用的全部规则？",
            confirmLabel = "删除",
            onConfirm = RulesTabBatchDelete(viewModel, selected.toList(), selected, pendingBatchDelete, selectionMode),
            onDismiss = RulesTabDismissBatchDelete(pendingBatchDelete),
        )
    }
    if (showImportDialog.value) {
        ImportDialog(
            onSubmitUrl = { url ->
                showImportDialog.value = false
                scope.launch { importFromUrlAndToast(viewModel, url, ctx) }
            },
            onPickFile = {
                showImportDialog.value = false
                importLauncher.launch(arrayOf("application/json", "text/plain"))
            },
            onBuiltIn = {
                showImportDialog.value = false
                scope.launch { importBuiltInRulesAndToast(viewModel, ctx) }
            },
            onDismiss = { showImportDialog.value = false },
        )
    }
}
