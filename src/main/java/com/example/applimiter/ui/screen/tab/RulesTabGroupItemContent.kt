/*
 * Renders one row of the rules list by looking up the group at the lazy-list index and wiring an
 * AppGroupCard to the shared selection list, selection-mode flag and pending-delete state.
 */
package com.example.applimiter.ui.screen.tab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RulesTabGroupItemContent(
    private val items: List<AppGroup>,
    private val selected: SnapshotStateList<String>,
    private val selectionMode: MutableState<Boolean>,
    private val pendingDeleteApp: MutableState<AppGroup?>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val group = items[index]
        AppGroupCard(
            group = group,
            selectionMode = selectionMode.value,
            selected = group.packageName in selected,
            onClick = RulesTabGroupClick(selected, group, selectionMode),
            onLongClick = RulesTabGroupLongPress(selected, group, selectionMode),
            onDelete = RulesTabGroupDelete(group, pendingDeleteApp),
        )
    }
}
