/*
 * Marks the group as pending deletion by storing it in shared state; nothing is deleted here.
 */
package com.example.applimiter.ui.screen.tab

import androidx.compose.runtime.MutableState

internal class RulesTabGroupDelete(
    private val group: AppGroup,
    private val pendingDeleteApp: MutableState<AppGroup?>,
) : () -> Unit {

    override fun invoke() {
        pendingDeleteApp.value = group
    }
}
