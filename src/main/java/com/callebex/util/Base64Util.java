/*
 * Null-tolerant wrappers around android.util.Base64. Every method returns null for null input and
 * otherwise encodes or decodes with one of three flag sets: standard, URL-safe without line
 * wrapping, or URL-safe without wrapping or '=' padding.
 */
package com.callebex.util;

import android.util.Base64;

public final class Base64Util {

    public static byte[] decodeBase64(String base64Value) {
        if (base64Value == null) {
            return null;
        }
        return Base64.decode(base64Value, Base64.DEFAULT);
    }


    public static byte[] decodeUrlSafe(String base64UrlValue) {
        if (base64UrlValue == null) {
            return null;
        }
        return Base64.decode(base64UrlValue, Base64.NO_WRAP | Base64.URL_SAFE);
    }


    public static byte[] decodeUrlSafeNoPadding(String base64UrlValue) {
        if (base64UrlValue == null) {
            return null;
        }

        return Base64.decode(base64UrlValue, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }


    public static String encodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        // DEFAULT output is padded and breaks lines every 76 characters, so long results contain
        // newlines; the NO_WRAP variants keep one line.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }


    public static String encodeUrlSafe(byte[] data) {
        if (data == null) {
            return null;
        }

        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);

    }


    public static String encodeUrlSafeNoPadding(byte[] data) {
        if (data == null) {
            return null;
        }

        // Without padding, one input byte encodes to two characters instead of four ending in
        // "==".
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);

    }

}
