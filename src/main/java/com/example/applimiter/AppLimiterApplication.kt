package com.example.applimiter

import android.app.Application
import androidx.work.Configuration
import com.example.applimiter.service.keepalive.KeepAliveBootstrap

/** Starts the keep-alive subsystem; WorkManager starts on demand with this configuration. */
class AppLimiterApplication : Application(), Configuration.Provider {

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        KeepAliveBootstrap.init(this)
    }
}
