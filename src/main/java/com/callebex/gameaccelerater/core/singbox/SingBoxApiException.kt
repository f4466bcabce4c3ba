package com.callebex.gameaccelerater.core.singbox

/**
 * A failed sing-box API call. A non-zero `code` from the server is kept as businessCode, with its
 * msg and the endpoint path that returned it; local checks leave the three fields null.
 */
class SingBoxApiException(
    message: String,
    cause: Throwable? = null,
    code: Int? = null,
    msg: String? = null,
    endpoint: String? = null,
) : Exception(message, cause) {
    val businessCode: Int? = code
    val businessMessage: String? = msg
    val failedEndpoint: String? = endpoint
}
