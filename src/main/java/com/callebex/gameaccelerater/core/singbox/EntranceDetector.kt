/*
 * Measures ICMP round-trip delay and loss to entrance addresses through the networktools Ping
 * library, then judges the results. detect runs one measure per address concurrently on the IO
 * dispatcher. Each measure sends sequential pings with a one-second timeout and folds them into an
 * EntranceLatency, where averageDelay -1 means no replies. allFailed and bestDisplaySnapshot read
 * such lists, while unreachableByIcmp builds one without probing.
 */
package com.callebex.gameaccelerater.core.singbox

import com.stealthcopter.networktools.Ping
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

object EntranceDetector {
    private const val PING_COUNT = 5
    private const val PING_TIMEOUT_MS = 1000

    @JvmStatic
    fun allFailed(results: List<EntranceLatency>): Boolean =
        results.isEmpty() || results.all { it.averageDelay < 0 }

    private suspend fun detectOne(ip: String): EntranceLatency = measure(ip, PING_COUNT)

    /**
     * Drops entries with no replies or a loss outside 0–100, then picks the lowest delay, breaking
     * ties by lower loss. It returns null when nothing is left.
     */
    fun bestDisplaySnapshot(results: List<EntranceLatency>): EntranceLatency? =
        results
            .asSequence()
            .filter {
                it.averageDelay >= 0 &&
                    !it.lossRate.isInfinite() &&
                    !it.lossRate.isNaN() &&
                    it.lossRate in 0.0..100.0
            }
            .minWithOrNull(
                compareBy<EntranceLatency> { it.averageDelay }
                    .thenBy { it.lossRate }
            )

    /**
     * Results come back in input order. Duplicates are probed separately.
     */
    suspend fun detect(entrances: List<String>): List<EntranceLatency> = coroutineScope {
        entrances.map { ip ->
            async(Dispatchers.IO) { detectOne(ip) }
        }.awaitAll()
    }

    internal fun lossRatePercent(successes: Int, count: Int = PING_COUNT): Double {
        require(count > 0) { "Probe count must be positive" }
        // The clamp keeps out-of-range success counts within 0–100 percent; for example, 3 of 5
        // gives 40.0.
        return (count - successes).coerceIn(0, count) * 100.0 / count
    }

    suspend fun measure(ip: String, count: Int): EntranceLatency = withContext(Dispatchers.IO) {
        require(count > 0) { "Probe count must be positive" }
        var successes = 0
        var totalTimeMs = 0f
        repeat(count) {
            // Each ping can block for up to the timeout, so cancellation is checked before every
            // probe.
            coroutineContext.ensureActive()
            // A thrown ping counts as a lost probe instead of failing the whole measurement.
            val result = runCatching {
                Ping.onAddress(ip).setTimeOutMillis(PING_TIMEOUT_MS).doPing()
            }.getOrNull()
                ?.takeIf { it.isReachable }
            if (result != null) {
                successes += 1
                totalTimeMs += result.timeTaken
            }
        }
        EntranceLatency(
            ip = ip,
            averageDelay = if (successes == 0) -1 else (totalTimeMs / successes).roundToInt(),
            lossRate = lossRatePercent(successes, count)
        )
    }

    // Reports every distinct, non-blank entrance as fully lost without probing it.
    fun unreachableByIcmp(entrances: List<String>): List<EntranceLatency> =
        entrances
            .distinct()
            .filter { it.isNotBlank() }
            .map { EntranceLatency(ip = it, averageDelay = PING_TIMEOUT_MS, lossRate = 100.0) }
}
