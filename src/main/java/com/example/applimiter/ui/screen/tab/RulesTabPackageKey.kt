/*
 * Maps each group to its package name, for use as a key.
 */
package com.example.applimiter.ui.screen.tab

internal object RulesTabPackageKey : (AppGroup) -> Any {

    override fun invoke(group: AppGroup): Any = group.packageName
}
