/*
 * Orders app groups by appName, using the natural ordering that compareValues provides.
 */
package com.example.applimiter.ui.screen.tab

internal class RulesTabGroupsByAppName : Comparator<AppGroup> {
    override fun compare(o1: AppGroup, o2: AppGroup) = compareValues(o1.appName, o2.appName)
}
