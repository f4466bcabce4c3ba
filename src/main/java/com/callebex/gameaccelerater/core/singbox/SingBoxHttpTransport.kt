/*
 * Declares one suspend call that sends a SingBoxHttpRequest and returns the response body as a
 * string. The @Throws list tells Java callers which API and javax.crypto exceptions the call is
 * declared to raise.
 */
package com.callebex.gameaccelerater.core.singbox

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

interface SingBoxHttpTransport {
    @Throws(
        SingBoxApiException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    suspend fun post(request: SingBoxHttpRequest): String
}
