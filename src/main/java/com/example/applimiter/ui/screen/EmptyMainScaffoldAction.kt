/*
 * A shared no-argument callback whose invocation does nothing at all.
 */
package com.example.applimiter.ui.screen

internal object EmptyMainScaffoldAction : () -> Unit {
    override fun invoke() {}
}
