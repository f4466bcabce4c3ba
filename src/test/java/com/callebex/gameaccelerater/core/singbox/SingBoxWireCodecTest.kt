package com.callebex.gameaccelerater.core.singbox

import android.app.Application
import com.callebex.util.StringCipher
import java.net.URLDecoder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Both wire codecs of the sing-box endpoints, and the unpadded Base64 the AES codec uses. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SingBoxWireCodecTest {
    private fun request(endpoint: SingBoxEndpoint, payload: String) =
        SingBoxHttpRequest(endpoint, "http://127.0.0.1" + endpoint.path, payload, "zh-CN", "3.2.10", "")

    private fun formField(body: String, name: String): String? =
        body.split('&').map { it.split('=', limit = 2) }
            .firstOrNull { it[0] == name }?.let { URLDecoder.decode(it[1], "UTF-8") }

    @Test
    fun aesEndpointsSendEncryptedInfoAndReadEncryptedReplies() {
        val payload = """{"uid":7,"platform":"android"}"""
        val body = CallebexSingBoxHttpTransport.encodeBody(request(SingBoxEndpoint.STEP1, payload))
        assertEquals("aes", formField(body, "info_encoding"))
        val info = formField(body, "info")!!
        assertFalse(info.contains(payload) || info.contains("="))
        // The reply format is the request's: iv + ciphertext, unpadded Base64.
        assertEquals(payload, CallebexSingBoxHttpTransport.decodeBody(SingBoxWireCodec.AES, info))

        assertThrows(SingBoxApiException::class.java) {
            CallebexSingBoxHttpTransport.decodeBody(SingBoxWireCodec.AES, Base64NoPadding.encode(ByteArray(16)))
        }
    }

    @Test
    fun legacyEndpointsSendTheFormStringAndReadStringCipherReplies() {
        val form = SingBoxRequestPayloads.heartbeat("7", "m1", "3.2.10")
        assertEquals(form, CallebexSingBoxHttpTransport.encodeBody(request(SingBoxEndpoint.HEARTBEAT, form)))
        val envelope = """{"code":0,"msg":"ok","result":{"authentication_code":99}}"""
        assertEquals(envelope, CallebexSingBoxHttpTransport.decodeBody(SingBoxWireCodec.LEGACY_V3, StringCipher.encode(envelope)))
        assertEquals("", CallebexSingBoxHttpTransport.decodeBody(SingBoxWireCodec.LEGACY_V3, "not encoded"))
    }

    @Test
    fun base64NoPaddingRoundTripsWithoutPaddingAndRefusesOtherAlphabets() {
        for (size in 0..5) {
            val bytes = ByteArray(size) { (it * 77 - 3).toByte() }
            val text = Base64NoPadding.encode(bytes)
            assertEquals(java.util.Base64.getEncoder().withoutPadding().encodeToString(bytes), text)
            assertArrayEquals(bytes, Base64NoPadding.decode(text))
        }
        assertArrayEquals(byteArrayOf(-5, -1), Base64NoPadding.decode("+/8="))
        assertThrows(IllegalArgumentException::class.java) { Base64NoPadding.decode("-_8") }
        assertThrows(IllegalArgumentException::class.java) { Base64NoPadding.decode("QUJDR") }
    }
}
