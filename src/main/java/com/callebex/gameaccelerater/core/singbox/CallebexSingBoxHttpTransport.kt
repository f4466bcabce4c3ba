package com.callebex.gameaccelerater.core.singbox

import com.callebex.util.StringCipher
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posts a sing-box request to request.url (CallebexApi.apiBaseUrl + the endpoint path, built by
 * SingBoxWebAPI) as a form body and returns the decoded reply text.
 *
 * LEGACY_V3: the form string goes out as it is; the reply is StringCipher-encoded.
 * AES: `info` = Base64NoPadding(iv + AES/CBC/PKCS5(payload)), plus `info_encoding`; the reply is
 * Base64NoPadding(iv + ciphertext) of the same key.
 */
internal object CallebexSingBoxHttpTransport : SingBoxHttpTransport {
    private const val TIMEOUT_MS = 15_000
    private const val IV_SIZE = 16
    private const val AES_MODE = "AES/CBC/PKCS5Padding"
    /** AES-128 key shared with the server for the step1/step2 bodies. */
    private val AES_KEY = SecretKeySpec("cbx-singbox-v3-k".toByteArray(Charsets.UTF_8), "AES")
    private val random = SecureRandom()

    override suspend fun post(request: SingBoxHttpRequest): String = withContext(Dispatchers.IO) {
        val body = encodeBody(request).toByteArray(Charsets.UTF_8)
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
            connection.setRequestProperty("Accept-Language", request.language)
            connection.setRequestProperty("version", request.version)
            connection.setRequestProperty("channel", request.channel)
            connection.outputStream.use { it.write(body) }
            val status = connection.responseCode
            if (status !in 200..299) throw IOException("HTTP $status ${request.path}")
            val text = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            decodeBody(request.wireCodec, text)
        } finally {
            connection.disconnect()
        }
    }

    fun encodeBody(request: SingBoxHttpRequest): String = when (request.wireCodec) {
        SingBoxWireCodec.LEGACY_V3 -> request.plainPayload
        SingBoxWireCodec.AES ->
            "info=" + URLEncoder.encode(encrypt(request.plainPayload), "UTF-8") +
                "&info_encoding=" + URLEncoder.encode(request.endpoint.infoEncoding.orEmpty(), "UTF-8")
    }

    /** A reply that does not decode gives "" (LEGACY_V3) or throws (AES). */
    fun decodeBody(codec: SingBoxWireCodec, body: String): String = when (codec) {
        SingBoxWireCodec.LEGACY_V3 -> StringCipher.decode(body.trim())
        SingBoxWireCodec.AES -> decrypt(body.trim())
    }

    fun encrypt(plain: String): String {
        val iv = ByteArray(IV_SIZE).also(random::nextBytes)
        val cipher = Cipher.getInstance(AES_MODE)
        cipher.init(Cipher.ENCRYPT_MODE, AES_KEY, IvParameterSpec(iv))
        return Base64NoPadding.encode(iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)))
    }

    fun decrypt(encoded: String): String {
        val bytes = Base64NoPadding.decode(encoded)
        // An IV and at least one block.
        if (bytes.size < IV_SIZE * 2) throw SingBoxApiException("接口响应密文过短")
        val cipher = Cipher.getInstance(AES_MODE)
        cipher.init(Cipher.DECRYPT_MODE, AES_KEY, IvParameterSpec(bytes, 0, IV_SIZE))
        return cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE).toString(Charsets.UTF_8)
    }
}
