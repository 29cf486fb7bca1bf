/*
 * Renders a lazy-list item that shows a batch toolbar while selection mode is on and the normal
 * toolbar otherwise. Every piece of state it reads or writes, including the selection, selection
 * mode, the pending batch-delete flag and the import-dialog flag, is owned by the caller and
 * passed in. Changes made here are therefore seen by whatever else reads that state.
 */
package com.example.applimiter.ui.screen.tab

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.applimiter.data.db.RuleEntity
import com.example.applimiter.ui.viewmodel.MainViewModel

/**
 * Keeps no state of its own, only references to the caller's state, the view model and callbacks.
 */
internal class RulesTabItem(
    private val selected: SnapshotStateList<String>,
    private val groups: State<List<AppGroup>>,
    private val onAddRuleClick: () -> Unit,
    private val selectionMode: MutableState<Boolean>,
    private val viewModel: MainViewModel,
    private val ctx: Context,
    private val pendingBatchDelete: MutableState<Boolean>,
    private val rules: State<List<RuleEntity>>,
    private val exportLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val showImportDialog: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        if (selectionMode.value) {
            // Select-all compares counts only: with 3 groups, 3 selected clears the list and 2
            // selected fills it with all 3 package names. Batch enable and disable hand the view
            // model a copy made with toList, then clear the selection. Delete only raises the
            // pending flag, and only when something is selected.
            BatchToolbar(selected.size, groups.value.size,
                // Toggles between selecting every group and clearing the selection.
                onSelectAll = {
                    if (selected.size == groups.value.size) selected.clear()
                    else { selected.clear(); selected.addAll(groups.value.map { it.packageName }) }
                },
                onEnableBatch = {
                    viewModel.setEnabledByPackages(selected.toList(), enabled = true)
                    selectionMode.value = false; selected.clear()
                    Toast.makeText(ctx, "已启用所选规则", Toast.LENGTH_SHORT).show()
                },
                onDisableBatch = {
                    viewModel.setEnabledByPackages(selected.toList(), enabled = false)
                    selectionMode.value = false; selected.clear()
                    Toast.makeText(ctx, "已禁用所选规则", Toast.LENGTH_SHORT).show()
                },
                onDeleteBatch = { if (selected.isNotEmpty()) pendingBatchDelete.value = true },
                onDone = { selectionMode.value = false; selected.clear() },
            )
        } else {
            // Export shows a toast instead when there are no rules; otherwise it launches the
            // picker with applimiter-rules.json as the suggested name. Import only sets the dialog
            // flag.
            ToolBarCard(
                groups.value.size,
                rules.value.size,
                onExport = {
                    if (rules.value.isEmpty()) Toast.makeText(ctx, "没有可导出的规则", Toast.LENGTH_SHORT).show()
                    else exportLauncher.launch("applimiter-rules.json")
                },
                onImport = { showImportDialog.value = true },
                onAddRuleClick
            )
        }
    }
}
