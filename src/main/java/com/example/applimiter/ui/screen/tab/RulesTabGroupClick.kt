/*
 * Handles a tap on a group card: in selection mode it edits the shared list of selected package
 * names, otherwise it requests navigation to that group.
 */
package com.example.applimiter.ui.screen.tab

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RulesTabGroupClick(
    private val selected: SnapshotStateList<String>,
    private val group: AppGroup,
    private val selectionMode: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // In selection mode a tap toggles the group; leaving nothing selected ends selection mode.
        if (selectionMode.value) {
            if (selected.contains(group.packageName)) {
                selected.remove(group.packageName)
                if (selected.isEmpty()) selectionMode.value = false
            } else {
                selected.add(group.packageName)
            }
        } else {
            // Outside selection mode the tap only records the package name in
            // AppRulesNavBus.navigateTo and leaves the selection untouched.
            AppRulesNavBus.navigateTo = group.packageName
        }
    }
}
