/*
 * Runs the client side of a sing-box style acceleration API. Each public call builds a payload
 * with SingBoxRequestPayloads, sends it through the private post, and hands the checked JSON to a
 * SingBoxResponseParser method. The post method reads the base URL fresh on every request, times
 * the transport call, logs the request and response, and turns blank or non-JSON bodies into
 * SingBoxApiException. The companion object holds the logging helpers that post uses.
 */
package com.callebex.gameaccelerater.core.singbox

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.callebex.base.AppConfig
import com.callebex.util.AppLogger
import com.callebex.util.SystemUtils
import com.callebex.webserver.CallebexApi
import java.util.Locale

/**
 * The base URL is held as a function, so every request reads its current value instead of one
 * taken at construction.
 */
internal class SingBoxWebAPI private constructor(
    private val baseUrl: () -> String,
    private val requestLanguage: String,
    private val requestVersion: String,
    private val requestChannel: String,
    private val transport: SingBoxHttpTransport
) {

    /**
     * The lambda reads CallebexApi.apiBaseUrl on each call, so a URL set after construction is
     * still used. Null values become empty strings, and an empty base URL makes every request
     * throw in post.
     */
    constructor(context: Context) : this(
        baseUrl = { CallebexApi.apiBaseUrl ?: "" },
        requestLanguage = currentLanguage(),
        requestVersion = SystemUtils.getVersionName(context.applicationContext) ?: "",
        requestChannel = AppConfig.deviceId ?: "",
        transport = CallebexSingBoxHttpTransport
    )

    /**
     * Wraps the fixed base URL in a constant lambda and accepts any transport, for use outside the
     * application context.
     */
    constructor(
        baseUrl: String,
        language: String,
        version: String,
        channel: String,
        transport: SingBoxHttpTransport
    ) : this({ baseUrl }, language, version, channel, transport)

    suspend fun step1(
        uid: String,
        mac: String,
        gid: Int,
        clientIp: String,
        token: String
    ): SingBoxStep1 {
        val response = post(
            SingBoxEndpoint.STEP1,
            SingBoxRequestPayloads.step1(uid, mac, gid, clientIp, requestVersion, token)
        )
        return SingBoxResponseParser.step1(response)
    }

    suspend fun step2(
        uid: String,
        mac: String,
        ruleToken: String,
        entrances: List<String>,
        latencies: List<EntranceLatency>
    ): SingBoxStep2 {
        // Keeps only measurements with a non-negative delay and a finite loss between 0 and 100,
        // indexed by ip; if an ip repeats, associateBy keeps the last entry.
        val byIp = latencies
            .filter {
                it.averageDelay >= 0 &&
                    !it.lossRate.isInfinite() &&
                    !it.lossRate.isNaN() &&
                    it.lossRate in 0.0..100.0
            }
            .associateBy { it.ip }
        // Report order follows the entrances list, not the latencies, with duplicate and blank ips
        // removed.
        val orderedIps = entrances
            .distinct()
            .filter { it.isNotBlank() }
        // These entries have delay -1, so they always fail the filter above and never reach byIp.
        val unsupportedByServer = latencies
            .filter { it.averageDelay == -1 && it.lossRate == 100.0 }
            .associateBy { it.ip }
        // Example: entrances [a, b, a] with a at 20 ms and 0% loss and b at -1 and 100% gives
        // orderedIps [a, b] and reports only a. Only when no ordered ip has a valid measurement
        // does EntranceDetector.unreachableByIcmp get the ordered ips marked -1/100.
        val reportItems = orderedIps
            .mapNotNull { byIp[it] }
            .ifEmpty {
                EntranceDetector.unreachableByIcmp(
                    orderedIps.filter { unsupportedByServer.containsKey(it) }
                )
            }

        // Throws before any network request when there is nothing to report.
        if (reportItems.isEmpty()) {
            throw SingBoxApiException("")
        }

        val response = post(
            SingBoxEndpoint.STEP2,
            SingBoxRequestPayloads.step2(uid, mac, requestVersion, ruleToken, reportItems)
        )
        return SingBoxResponseParser.step2(response)
    }

    suspend fun heartbeat(session: SingBoxSession): Long {
        val response = post(
            SingBoxEndpoint.HEARTBEAT,
            SingBoxRequestPayloads.heartbeat(session.uid, session.mac, requestVersion)
        )
        // The code may arrive as a number or a numeric string, so "42" gives 42, while "abc", 0 or
        // a negative value throws. A fractional number is cut by toLong, so 3.9 becomes 3.
        val result = response.getJSONObject("result") ?: throw SingBoxApiException("")
        if (!result.containsKey("authentication_code")) {
            throw SingBoxApiException("心跳缺少 authentication_code")
        }
        val code = when (val v = result["authentication_code"]) {
            is Number -> v.toLong()
            is String -> v.toLongOrNull()
            else -> null
        }
        if (code == null || code <= 0) {
            throw SingBoxApiException("心跳的 authentication_code 无效")
        }
        return code
    }

    suspend fun stop(session: SingBoxSession) {
        // The parsed response is discarded, but any failure inside post still reaches the caller
        // as an exception.
        post(
            SingBoxEndpoint.SPEED_END,
            SingBoxRequestPayloads.stop(session.uid, session.mac, session.flowId)
        )
    }

    private suspend fun post(endpoint: SingBoxEndpoint, payload: JSONObject): JSONObject {
        return post(endpoint, payload.toJSONString())
    }

    private suspend fun post(endpoint: SingBoxEndpoint, plainPayload: String): JSONObject {
        // Trailing slashes are stripped so that adding endpoint.path, which is appended as is,
        // does not double the separator.
        val base = baseUrl().trimEnd('/')
        if (base.isBlank()) throw SingBoxApiException("")
        val request = SingBoxHttpRequest(
            endpoint = endpoint,
            url = base + endpoint.path,
            plainPayload = plainPayload,
            language = requestLanguage,
            version = requestVersion,
            channel = requestChannel
        )
        // The encoding tag appears in the log line only when the endpoint sets infoEncoding.
        val encodingTag = endpoint.infoEncoding?.let { " [info_encoding=$it]" } ?: ""
        writeWebLog("${request.url}$encodingTag", requestForLog(request))
        val startedAtNs = System.nanoTime()
        // Transport failures are logged with the elapsed time and the message, or the class name
        // when there is no message, then rethrown unchanged.
        val responseBody = try {
            transport.post(request)
        } catch (ex: Throwable) {
            val elapsedMs = (System.nanoTime() - startedAtNs) / 1_000_000
            val fail = ex.message ?: ex.javaClass.simpleName
            writeWebLog("${endpoint.path}](${elapsedMs}$fail")
            throw ex
        }
        if (responseBody.isBlank()) {
            throw SingBoxApiException("接口响应为空")
        }
        // On a parse failure only the body length is logged, and the original exception is kept as
        // the cause.
        val root = try {
            JSON.parseObject(responseBody)
        } catch (ex: Exception) {
            writeWebLog("${endpoint.path}]: bodyLength=${responseBody.length}")
            throw SingBoxApiException("", ex)
        }
        val elapsedMs = (System.nanoTime() - startedAtNs) / 1_000_000
        // The code is read here only for the log line; envelope decides whether the response is
        // accepted.
        val code = root.getString("code")
        writeWebLog("${endpoint.path}](${elapsedMs}ms) code=$code", responseForLog(root))
        return SingBoxResponseParser.envelope(root, endpoint.path)
    }

    private fun requestForLog(request: SingBoxHttpRequest): String {
        // STEP1 and STEP2 payloads are pretty-printed as JSON. Other payloads are split as
        // key=value pairs on '&' and the first '=', so "uid=7&mac=a=b" logs uid 7 and mac "a=b".
        // Parts without '=' are dropped.
        if (request.endpoint == SingBoxEndpoint.STEP1 || request.endpoint == SingBoxEndpoint.STEP2) {
            return formatJsonForLog(request.plainPayload)
        }
        val obj = JSONObject()
        request.plainPayload.split('&').forEach { part ->
            val eq = part.indexOf('=')
            if (eq >= 0) {
                obj.put(part.substring(0, eq), part.substring(eq + 1))
            }
        }
        return JSON.toJSONString(obj, SerializerFeature.PrettyFormat)
    }

    private fun responseForLog(response: JSONObject): String {
        // The serialize-and-parse round trip makes a copy, so inlining singbox_config does not
        // change the object that post returns. A config string that fails to parse stays a string.
        val pretty = JSON.parseObject(response.toJSONString())
        listOf("result", "data").forEach { fieldName ->
            val obj = pretty.getJSONObject(fieldName) ?: return@forEach
            val configStr = obj["singbox_config"] as? String ?: return@forEach
            val parsed = runCatching { JSON.parse(configStr) }.getOrNull()
            if (parsed != null) {
                obj["singbox_config"] = parsed
            }
        }
        return JSON.toJSONString(pretty, SerializerFeature.PrettyFormat)
    }

    companion object {
        private const val TAG = "SingBoxWebAPI"
        private const val LOGCAT_CHUNK_SIZE = 1000
        /** 为 true 时请求/响应报文随日志一同写出。 */
        private val LOG_BODIES = "normal".contains("ceshi")

        private fun currentLanguage(): String {
            // Joins language and country with a hyphen, giving "zh-CN" for Chinese in China, or
            // "en-" when the country is empty.
            val locale = Locale.getDefault()
            val language = locale.language.ifBlank { "" }
            val country = locale.country.ifBlank { if (language == "") "" else "" }
            return "$language-$country"
        }

        /** 按块切分消息，尽量在换行处断开。 */
        private fun writeLogcat(message: String) {
            if (message.isEmpty()) return
            var offset = 0
            // Each chunk holds at most 1000 characters and ends just after the last newline inside
            // that window when one exists. Because lastNewline must be at least offset, end always
            // moves forward. Example: 2500 characters with no newline give chunks 0–1000,
            // 1000–2000 and 2000–2500.
            while (offset < message.length) {
                var end = minOf(offset + LOGCAT_CHUNK_SIZE, message.length)
                if (end < message.length) {
                    val lastNewline = message.lastIndexOf('\n', end - 1)
                    if (lastNewline >= offset) {
                        end = lastNewline + 1
                    }
                }
                message.substring(offset, end)
                offset = end
            }
        }

        /**
         * Text that does not parse as JSON is returned unchanged, so logging never fails on a
         * malformed payload.
         */
        internal fun formatJsonForLog(json: String): String = try {
            JSON.toJSONString(JSON.parse(json), SerializerFeature.PrettyFormat)
        } catch (_: Throwable) {
            json
        }

        internal fun writeWebLog(message: String, detail: String? = null) {
            // The detail is added only when LOG_BODIES is true. Each sink is wrapped in
            // runCatching, so a logging error cannot break the request.
            val full = if (LOG_BODIES && detail != null) "$message\n$detail" else message
            runCatching { writeLogcat(full) }
            runCatching { AppLogger.getInstance().log("SingBoxWebAPI $full") }
        }
    }
}
