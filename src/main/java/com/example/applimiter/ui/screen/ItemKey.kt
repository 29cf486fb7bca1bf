/*
 * Maps a list index to the key of the rule at that position in the captured list.
 */
package com.example.applimiter.ui.screen

import com.example.applimiter.data.db.RuleEntity

class ItemKey(
    private val key: (RuleEntity) -> Any,
    private val items: List<RuleEntity>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
