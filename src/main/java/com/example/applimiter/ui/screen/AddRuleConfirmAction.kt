/*
 * Confirm handler for the system-app prompt: when invoked, it closes the prompt, then starts a
 * coroutine in the given scope that saves the rule from the form's state.
 */
package com.example.applimiter.ui.screen

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.applimiter.ui.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 确认保存系统应用
 */
internal class AddRuleConfirmAction(
    private val scope: CoroutineScope,
    private val showSystemAppConfirm: MutableState<Boolean>,
    private val viewModel: MainViewModel,
    private val ctx: Context,
    private val onDone: () -> Unit,
    private val packageName: MutableState<String>,
    private val appName: MutableState<String>,
    private val activityName: MutableState<String>,
    private val pageLabel: MutableState<String>,
    private val seconds: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Hidden before launching, so the dialog closes at once instead of waiting for the save.
        showSystemAppConfirm.value = false
        scope.launch {
            // State holders are passed rather than values, so the saved fields are read when the
            // coroutine runs.
            addRuleSave(viewModel, ctx, onDone, packageName, appName, activityName, pageLabel, seconds)
        }
    }
}
