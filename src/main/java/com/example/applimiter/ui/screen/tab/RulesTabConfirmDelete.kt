/*
 * Confirm action for deleting a single app: it deletes the rules of that group's one package
 * through the view model, then sets the pending target to null, which closes the dialog.
 */
package com.example.applimiter.ui.screen.tab

import androidx.compose.runtime.MutableState

import com.example.applimiter.ui.viewmodel.MainViewModel

internal class RulesTabConfirmDelete(
    private val viewModel: MainViewModel,
    private val target: AppGroup,
    private val pendingDeleteApp: MutableState<AppGroup?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteByPackages(listOf(target.packageName))
        pendingDeleteApp.value = null
    }
}
