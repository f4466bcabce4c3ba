/*
 * Names the two wire codecs; the enum itself defines no behaviour.
 */
package com.callebex.gameaccelerater.core.singbox

enum class SingBoxWireCodec {
    LEGACY_V3,
    AES,
}
