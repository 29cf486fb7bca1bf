/*
 * Content-type lambda that returns null for every item, so all rows share one type.
 */
package com.example.applimiter.ui.screen.tab

internal object RulesTabNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
