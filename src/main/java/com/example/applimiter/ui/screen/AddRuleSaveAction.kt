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
    // Values are read once here, so later edits to the form states do not change the rule being
    // saved.
    val pkg = packageName.value
    val name = appName.value
    val activity = activityName.value
    val label = pageLabel.value
    val sec = seconds.value
    doAddRule(viewModel, pkg, name, activity, label, sec, ctx, onDone)
}
