/*
 * Renders the rule at a list index. It wires toggle to the view model, edit to the callback and
 * delete to shared dialog state.
 */
package com.example.applimiter.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.applimiter.data.db.RuleEntity
import com.example.applimiter.ui.viewmodel.MainViewModel

class RuleItemContent(
    private val items: List<RuleEntity>,
    private val onEditRule: (Long) -> Unit,
    private val viewModel: MainViewModel,
    private val deleteDialog: MutableState<RuleEntity?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val rule = items[index]
        // Delete removes nothing here. It only stores the rule in deleteDialog for whoever
        // observes that state.
        RuleListItem(
            rule = rule,
            onToggle = { viewModel.toggleRule(rule.id, it) },
            onEdit = { onEditRule(rule.id) },
            onDelete = { deleteDialog.value = rule },
        )
    }
}
