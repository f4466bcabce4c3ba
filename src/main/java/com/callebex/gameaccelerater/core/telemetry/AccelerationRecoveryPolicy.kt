package com.callebex.gameaccelerater.core.telemetry

object AccelerationRecoveryPolicy {

    /**
     * Journals from a different boot are rejected, and the last service time must not precede the
     * start.
     */
    fun validJournal(startedElapsed: Long, lastServiceElapsed: Long, sameSessionBoot: Boolean): Boolean {
        return sameSessionBoot &&
            startedElapsed >= 0L &&
            lastServiceElapsed >= startedElapsed
    }

    /** Returns the stop reason if it is specific and the stop ended within 30 seconds of the request. */
    fun recentStop(reason: String, requestedElapsed: Long, endedElapsed: Long): String? {
        // These reasons are too generic to trust, so null is returned for them even inside the
        // window. Example: requested 10_000, ended 40_000 is accepted; ended 40_001 is not.
        val fallbackReason = reason in setOf("", "unknown", "core_error", "process_died", "network_error")
        return reason.takeIf {
            !fallbackReason &&
                requestedElapsed >= 0L &&
                endedElapsed >= requestedElapsed &&
                endedElapsed - requestedElapsed <= 30_000L
        }
    }

    fun duration(connectedElapsed: Long?, lastServiceElapsed: Long): Long {
        // With no connection there is no accelerated time.
        if (connectedElapsed == null) return 0L
        return (lastServiceElapsed - connectedElapsed).coerceAtLeast(0L)
    }

    /** Index of the first event other than start_results/end_click, or 0 if there is none. */
    fun outboxEvictionIndex(events: List<String>): Int {
        // If every event is start_results or end_click, or the list is empty, index 0 is evicted
        // anyway.
        return events.indexOfFirst { event ->
            event != "start_results" && event != "end_click"
        }.takeIf { it >= 0 } ?: 0
    }
}
