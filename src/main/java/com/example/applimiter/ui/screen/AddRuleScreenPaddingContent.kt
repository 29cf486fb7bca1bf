/*
 * Renders the add/edit rule form as a scrolling column whose rows read and write MutableState
 * holders owned by the caller, so a change made in one row shows up in the preview and in the save
 * gate on recomposition. The save button either updates an existing rule directly and then calls
 * onDone, or, for a new rule, raises the system-app confirmation flag or launches addRuleSave on
 * the supplied scope. Saving stays disabled until package, activity and label are non-blank and
 * loaded is true.
 */
package com.example.applimiter.ui.screen

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.applimiter.ui.theme.GlassPrimaryButton
import com.example.applimiter.ui.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AddRuleScreenPaddingContent(
    private val activityName: MutableState<String>,
    private val pageLabel: MutableState<String>,
    private val seconds: MutableState<Int>,
    private val customSeconds: MutableState<String>,
    private val isEditing: Boolean,
    private val packageName: MutableState<String>,
    private val loaded: MutableState<Boolean>,
    private val editingRuleId: Long?,
    private val viewModel: MainViewModel,
    private val onDone: () -> Unit,
    private val scope: CoroutineScope,
    private val appName: MutableState<String>,
    private val ruleEnabled: MutableState<Boolean>,
    private val showSystemAppConfirm: MutableState<Boolean>,
    private val ctx: Context
) {
    /**
     * Called with the caller's inner padding so the list sits inside it; each item constructs a
     * helper object and invokes it at once.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            item { ActivityNameItem(activityName)() }
            item { PageLabelItem(pageLabel)() }
            item {
                HorizontalDivider()
            }
            // The chips and the custom field below both receive the same seconds and customSeconds
            // holders.
            item { DurationChipsItem(seconds, customSeconds)() }
            item {
                // A non-blank custom value takes priority: with an empty custom field and seconds
                // 30 it shows "30", while custom "45" shows "45" whatever seconds holds.
                Text(if (customSeconds.value.isBlank()) seconds.value.toString() else customSeconds.value)
            }
            item { CustomSecondsItem(customSeconds, seconds)() }
            item {
                // Fields are checked untrimmed, while the update path trims activity and label
                // before saving.
                val canSave = packageName.value.isNotBlank() &&
                    activityName.value.isNotBlank() &&
                    pageLabel.value.isNotBlank() &&
                    seconds.value >= 0 &&
                    loaded.value
                GlassPrimaryButton(
                    if (isEditing) "保存修改" else "保存规则",
                    {
                        // Both isEditing and a non-null id are required; if isEditing is true but
                        // the id is null, the click falls through to the add path below.
                        if (isEditing && editingRuleId != null) {
                            viewModel.updateRule(
                                editingRuleId,
                                packageName.value,
                                appName.value,
                                activityName.value.trim(),
                                pageLabel.value.trim(),
                                seconds.value,
                                ruleEnabled.value
                            )
                            // onDone runs right after updateRule is called, without waiting on any
                            // result; the labelled return leaves only this click lambda.
                            onDone()
                            return@GlassPrimaryButton
                        }
                        // System apps need an extra confirmation before the rule is added
                        if (appName.value.contains("系统")) {
                            // This only sets the flag, and nothing is saved in this branch.
                            showSystemAppConfirm.value = true
                        } else {
                            // onDone is passed to addRuleSave rather than called here as it is on
                            // the edit path.
                            scope.launch {
                                addRuleSave(viewModel, ctx, onDone, packageName, appName, activityName, pageLabel, seconds)
                            }
                        }
                    },
                    Modifier.fillMaxWidth().height(54.dp),
                    canSave
                ) {
                    Icon(Icons.Filled.Check, contentDescription = null)
                }
            }
            item {
                // The trailing spacer leaves room below the save button at the end of the list.
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}
