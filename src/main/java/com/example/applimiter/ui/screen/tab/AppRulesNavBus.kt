package com.example.applimiter.ui.screen.tab

/** The package whose rules screen should open next; MainScaffold takes and clears it. */
object AppRulesNavBus {
    @Volatile
    var navigateTo: String? = null
}
