package com.callebex.gameaccelerater.core.singbox

/**
 * The sing-box endpoints under CallebexApi.apiBaseUrl. step1/step2 send JSON, AES-encrypted in the
 * `info` form field with `info_encoding`; heartbeat and the end report send the legacy form
 * strings as they are. Both answer the `{"code":0,"msg":..,"result":..}` envelope in their codec.
 */
enum class SingBoxEndpoint(
    val path: String,
    val infoEncoding: String?,
    val wireCodec: SingBoxWireCodec,
) {
    STEP1("/api/v3/start-list/step1", "aes", SingBoxWireCodec.AES),
    STEP2("/api/v3/start-list/step2", "aes", SingBoxWireCodec.AES),
    HEARTBEAT("/api/v3/heartbeat", null, SingBoxWireCodec.LEGACY_V3),
    SPEED_END("/api/v3/speed-end", null, SingBoxWireCodec.LEGACY_V3),
}
