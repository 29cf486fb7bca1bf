/*
 * Imports the built-in rule set through the view model, then shows the importMessage text for the
 * result as a long toast.
 */
package com.example.applimiter.ui.screen.tab

import android.content.Context
import android.widget.Toast

import com.example.applimiter.ui.viewmodel.MainViewModel

internal suspend inline fun importBuiltInRulesAndToast(viewModel: MainViewModel, ctx: Context) {
    Toast.makeText(ctx, importMessage(viewModel.importBuiltInRules(ctx)), Toast.LENGTH_LONG).show()
}
