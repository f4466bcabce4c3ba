/*
 * Wraps Android's Base64 with three flag sets for each direction: DEFAULT, URL_SAFE with NO_WRAP,
 * and that pair plus NO_PADDING. Every method returns null for a null argument instead of passing
 * it on, and otherwise hands the work straight to android.util.Base64.
 */
package com.ll.core.rule.utils;

import android.util.Base64;

public final class Base64Codec {

    public static byte[] decodeBase64(String data) {
        if (data == null) {
            return null;
        }
        byte[] decoded;
        // Malformed input makes Base64.decode throw IllegalArgumentException, which propagates to
        // the caller.
        decoded = Base64.decode(data, Base64.DEFAULT);

        return decoded;
    }

    public static byte[] decodeBase64UrlSafe(String data) {
        if (data == null) {
            return null;
        }
        return Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] decodeBase64UrlSafeNoPadding(String data) {
        if (data == null) {
            return null;
        }
        return Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String encodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        String encoded;
        // DEFAULT output wraps long results across lines and ends with a newline, so it is not a
        // single-line token. The NO_WRAP variants avoid this.
        encoded = Base64.encodeToString(data, Base64.DEFAULT);

        return encoded;
    }

    public static String encodeBase64UrlSafe(byte[] data) {
        if (data == null) {
            return null;
        }
        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP keeps the result on one
        // line.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encodeBase64UrlSafeNoPadding(byte[] data) {
        if (data == null) {
            return null;
        }
        // NO_PADDING drops the trailing '=' characters, so decode such text with
        // decodeBase64UrlSafeNoPadding.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
