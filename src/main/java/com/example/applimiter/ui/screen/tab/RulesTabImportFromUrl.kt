/*
 * Fetches rules from a URL string through the view model, then shows the importMessage text as a
 * long toast; the url parameter comes before the context.
 */
package com.example.applimiter.ui.screen.tab

import android.content.Context
import android.widget.Toast

import com.example.applimiter.ui.viewmodel.MainViewModel

internal suspend inline fun importFromUrlAndToast(viewModel: MainViewModel, url: String, ctx: Context) {
    Toast.makeText(ctx, importMessage(viewModel.importFromUrl(url)), Toast.LENGTH_LONG).show()
}
