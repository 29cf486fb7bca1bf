/*
 * A long press enters selection mode and preselects the pressed group; while already selecting, it
 * does nothing.
 */
package com.example.applimiter.ui.screen.tab

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RulesTabGroupLongPress(
    private val selected: SnapshotStateList<String>,
    private val group: AppGroup,
    private val selectionMode: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        if (!selectionMode.value) {
            selectionMode.value = true
            // The contains check keeps the list free of duplicate package names.
            if (!selected.contains(group.packageName)) selected.add(group.packageName)
        }
    }
}
