package com.example.applimiter.ui.viewmodel

/** Outcome of the three imports (file, URL, built-in set). */
sealed interface ImportResult {
    /** [added] new rules were stored; [skipped] were already present (same package and activity). */
    data class Success(val added: Int, val skipped: Int) : ImportResult

    /** Nothing was added. */
    data class Failure(val reason: String) : ImportResult
}
