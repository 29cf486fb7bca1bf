package com.example.applimiter.ui.screen

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.example.applimiter.ui.theme.GlassConfirmDialog
import com.example.applimiter.ui.viewmodel.MainViewModel

/** Adds a rule for the app handed over by [AddRuleNavBus], or edits the rule [editingRuleId]. */
@Composable
fun AddRuleScreen(viewModel: MainViewModel, editingRuleId: Long?, onDone: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val isEditing = editingRuleId != null
    val packageName = rememberSaveable {
        mutableStateOf(AddRuleNavBus.lockedPackageName ?: AddRuleNavBus.pickedApp?.first.orEmpty())
    }
    val appName = rememberSaveable {
        mutableStateOf(
            AddRuleNavBus.pickedApp?.takeIf { it.first == packageName.value }?.second
                ?: viewModel.rules.value.firstOrNull { it.packageName == packageName.value }?.appName
                ?: packageName.value
        )
    }
    val activityName = rememberSaveable { mutableStateOf("") }
    val pageLabel = rememberSaveable { mutableStateOf("") }
    val seconds = rememberSaveable { mutableStateOf(30) }
    val customSeconds = rememberSaveable { mutableStateOf("") }
    val ruleEnabled = rememberSaveable { mutableStateOf(true) }
    val loaded = rememberSaveable { mutableStateOf(!isEditing) }
    val showSystemAppConfirm = rememberSaveable { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        AddRuleNavBus.lockedPackageName = null
        AddRuleNavBus.pickedApp = null
        if (editingRuleId != null && !loaded.value) {
            viewModel.getRule(editingRuleId)?.let { rule ->
                packageName.value = rule.packageName
                appName.value = rule.appName
                activityName.value = rule.activityName
                pageLabel.value = rule.pageLabel
                seconds.value = rule.seconds
                ruleEnabled.value = rule.enabled
                if (rule.seconds !in DurationChipsItem.secondOptions) customSeconds.value = rule.seconds.toString()
            }
            loaded.value = true
        }
    }

    Scaffold(
        topBar = { AddRuleScreenHeader(isEditing, onDone, appName, packageName)() },
        containerColor = Color.Transparent,
    ) { padding ->
        AddRuleScreenPaddingContent(
            activityName, pageLabel, seconds, customSeconds, isEditing, packageName, loaded, editingRuleId,
            viewModel, onDone, scope, appName, ruleEnabled, showSystemAppConfirm, ctx,
        )(padding)
    }

    if (showSystemAppConfirm.value) {
        GlassConfirmDialog(
            title = "系统应用",
            text = "「${appName.value}」是系统应用，限制它的页面可能影响正常使用，仍要保存吗？",
            confirmLabel = "仍然保存",
            onConfirm = AddRuleConfirmAction(
                scope, showSystemAppConfirm, viewModel, ctx, onDone,
                packageName, appName, activityName, pageLabel, seconds,
            ),
            onDismiss = AddRuleDismissAction(showSystemAppConfirm),
        )
    }
}

/** Stores the new rule, tells the user, then leaves the form. */
internal suspend fun doAddRule(
    viewModel: MainViewModel,
    packageName: String,
    appName: String,
    activityName: String,
    pageLabel: String,
    seconds: Int,
    ctx: Context,
    onDone: () -> Unit,
) {
    viewModel.addRule(packageName, appName, activityName.trim(), pageLabel.trim(), seconds)
    Toast.makeText(ctx, "已添加规则：${pageLabel.trim()}", Toast.LENGTH_SHORT).show()
    onDone()
}
