/*
 * Suspending bridge that unwraps the five form state holders into plain values for doAddRule.
 */
package com.example.applimiter.ui.screen

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.applimiter.ui.viewmodel.MainViewModel

/**
 * 执行保存规则
 */
internal suspend fun addRuleSave(
    viewModel: MainViewModel,
    ctx: Context,
    onDone: () -> Unit,
    packageName: MutableState<String>,
    appName: MutableState<String>,
    activityName: MutableState<String>,
    pageLabel: MutableState<String>,
    seconds: MutableState<Int>
) {
    // Values are read at this moment, so any edits made after launch but before this call are
    // included in the saved rule.
    doAddRule(
        viewModel, packageName.value, appName.value, activityName.value, pageLabel.value, seconds.value, ctx, onDone
    )
}
