/*
 * Keys each rule by its id, so a key follows the rule rather than its position.
 */
package com.example.applimiter.ui.screen

import com.example.applimiter.data.db.RuleEntity

internal object RuleIdKey : (RuleEntity) -> Long {
    override fun invoke(rule: RuleEntity): Long = rule.id
}
