/*
 * Converts between bytes and standard-alphabet Base64 text with its own bit-shifting codec,
 * writing no '=' padding and ignoring any it is given.
 */
package com.callebex.gameaccelerater.core.singbox

internal object Base64NoPadding {
    private const val ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

    fun decode(value: String): ByteArray {
        val clean = value.filterNot { it.isWhitespace() || it == '=' }
        // After whitespace and '=' are stripped, a remainder of one character carries only 6 bits,
        // which cannot complete a byte.
        if (clean.length % 4 == 1) throw IllegalArgumentException("无效 Base64")
        var buffer = 0
        var bits = 0
        val output = ArrayList<Byte>(clean.length * 3 / 4)
        for (char in clean) {
            val index = ALPHABET.indexOf(char)
            if (index < 0) throw IllegalArgumentException("无效 Base64 字符")
            // Old bits shift off the top of the Int, but each byte reads only the lowest unread
            // bits. For example, "TQ" gives 19, then 19*64+16=1232 with 12 bits, so one byte (1232
            // ushr 4) and 0xff = 77 is emitted.
            buffer = (buffer shl 6) or index
            bits += 6
            if (bits >= 8) {
                bits -= 8
                output += ((buffer ushr bits) and 0xff).toByte()
            }
        }
        return output.toByteArray()
    }

    fun encode(bytes: ByteArray): String {
        // This is ceil(4n/3), the unpadded length; for example, 1 byte gives 2 characters.
        val output = StringBuilder((bytes.size * 4 + 2) / 3)
        var index = 0
        while (index < bytes.size) {
            val first = bytes[index++].toInt() and 0xff
            // -1 marks a missing byte, so a final group of 1 or 2 bytes emits only 2 or 3
            // characters.
            val second = if (index < bytes.size) bytes[index++].toInt() and 0xff else -1
            val third = if (index < bytes.size) bytes[index++].toInt() and 0xff else -1
            output.append(ALPHABET[first ushr 2])
            output.append(ALPHABET[((first and 0x03) shl 4) or if (second >= 0) second ushr 4 else 0])
            if (second >= 0) {
                output.append(ALPHABET[((second and 0x0f) shl 2) or if (third >= 0) third ushr 6 else 0])
            }
            if (third >= 0) {
                output.append(ALPHABET[third and 0x3f])
            }
        }
        return output.toString()
    }
}
