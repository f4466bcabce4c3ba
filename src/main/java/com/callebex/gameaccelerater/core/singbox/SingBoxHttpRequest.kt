/*
 * Bundles an endpoint with the URL, payload and client fields; path and codec are read from the
 * endpoint on each access.
 */
package com.callebex.gameaccelerater.core.singbox

data class SingBoxHttpRequest(
    val endpoint: SingBoxEndpoint,
    val url: String,
    val plainPayload: String,
    val language: String,
    val version: String,
    val channel: String,
) {
    val path: String get() = endpoint.path
    val wireCodec: SingBoxWireCodec get() = endpoint.wireCodec
}
