/*
 * Confirm action for batch deletion: it removes the rules of every targeted package through the
 * view model, then closes the confirmation dialog, leaves selection mode and empties the
 * selection.
 */
package com.example.applimiter.ui.screen.tab

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.example.applimiter.ui.viewmodel.MainViewModel

internal class RulesTabBatchDelete(
    private val viewModel: MainViewModel,
    private val targets: List<String>,
    private val selected: SnapshotStateList<String>,
    private val pendingBatchDelete: MutableState<Boolean>,
    private val selectionMode: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteByPackages(targets)
        pendingBatchDelete.value = false
        selectionMode.value = false
        // The selection is cleared last, so the next selection starts with no package names left
        // over.
        selected.clear()
    }
}
