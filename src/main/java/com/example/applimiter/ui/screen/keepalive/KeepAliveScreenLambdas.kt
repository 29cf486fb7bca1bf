package com.example.applimiter.ui.screen.keepalive

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the keep-alive screen.
internal object KeepAliveScreenLambdas {

    // List footer item.
    internal val footerItem: @Composable LazyItemScope.() -> Unit = {
        PrivacyFooter()
    }

    // Back navigation icon.
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
