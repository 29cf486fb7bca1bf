/*
 * Result for a DisposableEffect that detaches the given observer from the owner's lifecycle when
 * the effect leaves composition, so it stops receiving events.
 */
package com.example.applimiter.ui.screen.keepalive

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class KeepAliveObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
