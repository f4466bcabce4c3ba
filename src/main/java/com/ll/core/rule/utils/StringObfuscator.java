package com.ll.core.rule.utils;

import android.util.Base64;

import java.util.Arrays;
import java.util.Random;

public class StringObfuscator {

    public static Random random = new Random();

    static String[] prefixes = {
            "MA",
            "cQ",
            "cw",

            "Yw",

            "Zg",

            "dA",

            "aA",

            "bQ",

            "aw",

            "bw",

            "Ow"
    };
    static String[] paddingMarkers = {
            "MA",
            "cQ",
            "cw"
    };

    static String randomString(int length) {
        String prefix = "";
        // Draws from the 64 standard Base64 characters, so the filler looks like encoded payload.
        char[] combine = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
        for (int i = 0; i < length; i++) {
            int index = random.nextInt(combine.length);
            prefix += combine[index];
        }
        return prefix;
    }

    public static String repeatChar(int length, char c) {
        String text  = "";
        for (int i = 0; i < length; i++) {
            text += c;
        }
        return text;
    }

    public static String decryptWithPublicKey(String text) {
        try {
            // Decodes the Base64 text, decrypts it with the embedded public key and builds a
            // string with the platform charset. Any failure prints a stack trace and yields "".
            String binaryData = new String(RsaUtil.decryptWithPublicKey(Base64.decode(text, Base64.DEFAULT), RsaUtil.PUBLIC_KEY));
            return binaryData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encryptWithPublicKey(String text) {
        try {
            // Encodes with the platform default charset and returns single-line Base64. On failure
            // it prints the trace and returns "".
            byte[] binaryData = RsaUtil.encryptWithPublicKey(text.getBytes(), RsaUtil.PUBLIC_KEY);
            return Base64.encodeToString(binaryData, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String deobfuscate(String text) {
        try {
            if (text.length() < 2) {
                return "";
            }
            String prefix = text.substring(0, 2);
            // The prefix position doubles as the count of random characters after it. For "cw" at
            // position 2, substring(index + 2) drops the prefix and two more characters.
            int index = Arrays.asList(prefixes).indexOf(prefix);
            if (index == -1) {
                return "";
            }
            // skip the prefix and the random characters that follow it
            text = text.substring(index + 2);

            if (text.length() < 2) {
                return "";
            }
            // MA, cQ and cw sit at positions 0, 1 and 2, so these markers restore 0, 1 or 2 '='
            // characters.
            int paddingMarkerIndex = Arrays.asList(prefixes).indexOf(text.substring(0, 2));
            if (paddingMarkerIndex == -1) {
                return "";
            }
            text = text.substring(2);
            text = text + repeatChar(paddingMarkerIndex, '=');

            // Once the marker's padding is restored, the length is normally a multiple of 4, so
            // alignLength is 4 and the next line adds nothing. Otherwise the next line adds 1 to 3
            // '='.
            int alignLength = (4 - (text.length() % 4));

            text = text + repeatChar(alignLength >= 4 ? 0 : alignLength, '=');
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= 0xFF;
            }
            return new String(data);
        } catch (Exception e) {
        }
        return "";
    }

    public static String obfuscate(String text) {
        try {
            byte[] data = text.getBytes();
            int l = data.length;
            for (int i = 0; i < data.length; i++) {
                data[i] ^= 0xFF;
            }
            String t = Base64.encodeToString(data, Base64.NO_WRAP);

            String marker = "";
            // For example, one input byte encodes to four characters ending in "==", so
            // paddingIndex is 2, paddingCount is 2, t keeps two characters and the marker is "cw".
            // Three bytes leave no '=' and give "MA".
            int paddingIndex = t.indexOf('=');
            if (paddingIndex != -1) {
                int paddingCount = t.length() - paddingIndex;
                t = t.substring(0, paddingIndex);
                marker += paddingMarkers[paddingCount];
            } else {
                marker += paddingMarkers[0];
            }

            // Position 0 becomes 1, so every result carries 1 to 10 random characters after its
            // prefix and never starts with "MA".
            int index = random.nextInt(prefixes.length);
            if (index == 0) {
                index = 1;
            }
            return prefixes[index] + randomString(index) + marker + t;
        } catch (Exception e) {
        }
        return "";
    }
}
