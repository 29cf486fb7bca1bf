/*
 * Imports rules from a content URI through the view model and suspends until that finishes, then
 * shows the importMessage summary as a long toast.
 */
package com.example.applimiter.ui.screen.tab

import android.content.Context
import android.net.Uri
import android.widget.Toast

import com.example.applimiter.ui.viewmodel.MainViewModel

internal suspend inline fun importFromUriAndToast(viewModel: MainViewModel, ctx: Context, uri: Uri) {
    Toast.makeText(ctx, importMessage(viewModel.importFromUri(ctx, uri)), Toast.LENGTH_LONG).show()
}
