/*
 * Keeps one small JSON record per VPN session under the app's files directory, named by the
 * lowercased session UUID, and refuses further writes once a record holds an ended or failed
 * event. Every write runs under an exclusive lock on a shared lock file plus the object's monitor,
 * while read takes a shared lock on the same file. A "connected" event starts a 15-second
 * checkpoint that refreshes last-seen times and the network snapshot. The checkpoint stops when
 * the session ends, when the record is gone or when another process owns it. After each recorded
 * event, only the 20 newest records are kept.
 */
package com.ll.core.rule.vpn

import android.content.Context
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.util.AtomicFile
import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Small crash-tolerant record of VPN session lifecycle facts.
 *
 * Keeps the record compact and rejects writes after a terminal event.
 */
internal object AccelerationLifecycleJournal {
    private const val DIRECTORY = "acceleration-lifecycle-v1"
    private const val LOCK = ".journal.lock"
    /**
     * Limit on a record's size in bytes, checked both when reading and before writing.
     */
    private const val MAX_BYTES = 8 * 1024
    private const val MAX_RECORDS = 20
    private const val CHECKPOINT_SECONDS = 15L
    private val uuid = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")
    /**
     * Active checkpoint tasks keyed by session id; it is only touched from synchronized entry
     * points or from inside the checkpoint's synchronized block.
     */
    private val checkpoints = LinkedHashMap<String, ScheduledFuture<*>>()
    /**
     * A single daemon thread runs checkpoint ticks one at a time and does not keep the process
     * alive.
     */
    private val checkpointExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { task ->
        Thread(task, "vpn-lifecycle-checkpoint").apply { isDaemon = true }
    }

    /**
     * Falls back to -1 when the setting is missing or the lookup throws.
     */
    private fun bootCount(context: Context) = runCatching {
        Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, -1)
    }.getOrDefault(-1)

    /**
     * Failures are swallowed, so the record keeps its earlier snapshot, if it has one.
     */
    private fun captureNetwork(context: Context, record: JSONObject) {
        runCatching {
            record.put("network_snapshot", AccelerationNetworkState.snapshot(context))
                .put("network_observed_at_ms", System.currentTimeMillis())
        }
    }

    /**
     * Values outside the fixed list collapse to "unknown", so "dns_error" is stored as "unknown".
     */
    private fun classifiedCode(code: String) = when (code) {
        "none", "timeout", "vpn_permission_denied", "service_start_error", "config_error", "auth_error",
        "core_start_error", "core_closed", "network_error", "business_error", "process_died", "unknown" -> code
        else -> "unknown"
    }

    private fun classifiedStage(stage: String) = when (stage) {
        "prepare", "service", "auth", "permission", "config", "core_start", "connected", "setup",
        "heartbeat", "probe", "step1", "step2", "stop", "unknown" -> stage
        else -> "unknown"
    }

    private fun isTerminal(record: JSONObject) =
        record.optString("terminal_event") in setOf("ended", "failed")

    /**
     * Only adds a timestamp to an existing, non-terminal record and never creates one; every error
     * is ignored.
     */
    @Synchronized
    @JvmStatic
    fun markTaskRemoved(context: Context, sessionId: String?) {
        val id = validatedId(sessionId) ?: return
        runCatching {
            val applicationContext = context.applicationContext ?: context
            withWriterLock(applicationContext) { directory ->
                val file = File(directory, "$id.json")
                val record = readLocked(file)
                if (record == null || isTerminal(record)) return@withWriterLock
                record.put("task_removed_at_ms", System.currentTimeMillis())
                writeLocked(file, record)
            }
        }
    }

    /**
     * Sorts matching record files newest first by modification time and deletes everything past
     * MAX_RECORDS; with 22 files, the two oldest are removed and their checkpoints cancelled.
     */
    private fun pruneLocked(directory: File) {
        directory.listFiles { file ->
            file.isFile && file.name.endsWith(".json") && validatedId(file.name.removeSuffix(".json")) != null
        }.orEmpty()
            .sortedByDescending { it.lastModified() }
            .drop(MAX_RECORDS)
            .forEach { stale ->
                stopCheckpoint(stale.name.removeSuffix(".json"))
                AtomicFile(stale).delete()
            }
    }

    @Synchronized
    @JvmStatic
    fun read(context: Context, sessionId: String?): JSONObject? {
        // Returns null when the lock file is absent, which means nothing was ever written, and it
        // does not create the directory.
        val id = validatedId(sessionId) ?: return null
        val directory = File(context.filesDir, DIRECTORY)
        val lockFile = File(directory, LOCK).takeIf { it.isFile } ?: return null
        return runCatching {
            FileInputStream(lockFile).use { stream ->
                stream.channel.lock(0L, Long.MAX_VALUE, true).use {
                    readLocked(File(directory, "$id.json"))
                        ?.takeIf { it.optString("session_id") == id }
                }
            }
        }.getOrNull()
    }

    private fun readLocked(file: File): JSONObject? {
        return runCatching {
            // If a ".bak" sibling exists, it is read instead of the main file.
            val source = File("${file.path}.bak").takeIf { it.isFile } ?: file
            // An empty or oversized file counts as no record.
            if (!source.isFile || source.length() <= 0 || source.length() > MAX_BYTES) return@runCatching null
            JSONObject(source.readText(Charsets.UTF_8))
        }.getOrNull()
    }

    @Synchronized
    @JvmStatic
    fun record(
        context: Context,
        sessionId: String?,
        event: String,
        reason: String,
        code: String,
        stage: String,
    ) {
        val id = validatedId(sessionId) ?: return
        // Any other event name is ignored.
        if (event !in setOf("connected", "error", "ended", "failed")) return
        val applicationContext = context.applicationContext ?: context
        runCatching {
            withWriterLock(applicationContext) { directory ->
                val file = File(directory, "$id.json")
                // A missing or unreadable file starts a fresh record, replacing the unreadable
                // content on write.
                val record = readLocked(file) ?: JSONObject().put("schema_version", 1).put("session_id", id)
                if (isTerminal(record)) {
                    stopCheckpoint(id)
                    return@withWriterLock
                }
                val elapsed = SystemClock.elapsedRealtime()
                val wall = System.currentTimeMillis()
                record.put("service_pid", Process.myPid())
                    .put("boot_count", bootCount(applicationContext))
                    .put("boot_start_ms", wall - elapsed)
                    .put("last_seen_elapsed", elapsed)
                    .put("last_seen_at_ms", wall)
                // Only the first connect is kept, so reconnects do not move it.
                if (event == "connected" && !record.has("connected_elapsed")) {
                    record.put("connected_elapsed", elapsed).put("connected_at_ms", wall)
                }
                if (event == "ended" || event == "failed") {
                    record.put("terminal_event", event).put("ended_elapsed", elapsed)
                        .put("ended_at_ms", wall).put("reason", AccelerationTelemetryContract.normalizeReason(reason))
                        .put("error_code", classifiedCode(code)).put("stage", classifiedStage(stage))
                    stopCheckpoint(id)
                } else if (event == "error") {
                    record.put("last_error_code", classifiedCode(code))
                        .put("last_error_stage", classifiedStage(stage))
                }
                captureNetwork(applicationContext, record)
                if (event == "connected" && !record.has("connected_network_snapshot")) {
                    // Re-parsing yields a separate copy, which stays fixed at the first connect
                    // while network_snapshot keeps changing.
                    record.optJSONObject("network_snapshot")?.let { current ->
                        record.put("connected_network_snapshot", JSONObject(current.toString()))
                    }
                }
                writeLocked(file, record)
                // Pruning runs after the write, so the current file is the newest and survives.
                pruneLocked(directory)
                // Repeated connects do not add tasks, because startCheckpoint skips ids it already
                // tracks.
                if (event == "connected" && !isTerminal(record)) startCheckpoint(applicationContext, id)
            }
        }
    }

    private fun startCheckpoint(context: Context, id: String) {
        if (checkpoints.containsKey(id)) return
        checkpoints[id] = checkpointExecutor.scheduleWithFixedDelay({
            // Same monitor as the static synchronized entry points
            synchronized(AccelerationLifecycleJournal::class.java) {
                runCatching {
                    withWriterLock(context) { directory ->
                        val file = File(directory, "$id.json")
                        val record = readLocked(file)
                        // A different pid means another process has written this record since, so
                        // this process stops touching it.
                        if (record == null || isTerminal(record) ||
                            record.optInt("service_pid") != Process.myPid()
                        ) {
                            stopCheckpoint(id)
                            return@withWriterLock
                        }
                        record.put("last_seen_elapsed", SystemClock.elapsedRealtime())
                            .put("last_seen_at_ms", System.currentTimeMillis())
                        captureNetwork(context, record)
                        writeLocked(file, record)
                    }
                }
            }
        }, CHECKPOINT_SECONDS, CHECKPOINT_SECONDS, TimeUnit.SECONDS)
    }

    private fun stopCheckpoint(id: String) {
        // Passing false lets a tick that is already running finish.
        checkpoints.remove(id)?.cancel(false)
    }

    private fun validatedId(sessionId: String?) =
        sessionId?.takeIf { uuid.matches(it) }?.lowercase(Locale.ROOT)

    /**
     * The file lock excludes other processes, and both the lock and the file are released even
     * when the block throws.
     */
    private fun <T> withWriterLock(context: Context, block: (File) -> T): T {
        val directory = File(context.filesDir, DIRECTORY)
        if (!directory.isDirectory && !directory.mkdirs()) {
            throw IllegalStateException("Cannot create lifecycle journal directory")
        }
        return RandomAccessFile(File(directory, LOCK), "rw").use { lockFile ->
            lockFile.channel.lock().use { block(directory) }
        }
    }

    private fun writeLocked(file: File, record: JSONObject) {
        val content = record.toString().toByteArray(Charsets.UTF_8)
        // The exception reaches the caller's runCatching, so the event is dropped and the old file
        // stays.
        if (content.size > MAX_BYTES) throw IllegalStateException("Lifecycle journal record is too large")
        val atomicFile = AtomicFile(file)
        val stream = atomicFile.startWrite()
        try {
            stream.write(content)
            atomicFile.finishWrite(stream)
        } catch (error: Throwable) {
            // Discards the partial write before rethrowing.
            atomicFile.failWrite(stream)
            throw error
        }
    }
}
