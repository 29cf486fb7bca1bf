/*
 * Index-to-key adapter that applies the key lambda to items[index]; lazy lists need these keys to
 * be unique.
 */
package com.example.applimiter.ui.screen.tab

internal class RulesTabItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
