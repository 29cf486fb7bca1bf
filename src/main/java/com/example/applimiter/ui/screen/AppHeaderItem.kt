/*
 * Lazy-list item that renders the header for one app and passes along how many rules it currently
 * has.
 */
package com.example.applimiter.ui.screen

import android.graphics.drawable.Drawable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.applimiter.data.db.RuleEntity

internal class AppHeaderItem(
    private val appName: String,
    private val packageName: String,
    private val icon: Drawable?,
    private val rules: State<List<RuleEntity>>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reading rules.value during composition subscribes this item to the State, so it
        // recomposes when the list changes. The scope argument is unused.
        AppHeader(appName, packageName, icon, rules.value.size)
    }
}
