/*
 * Provides two string transforms. encode and decode invert every byte, Base64-encode the result
 * and wrap it in a randomized header. encrypt and decrypt pass Base64 bytes to RsaUtil with
 * CallebexApi.serverPublicKey. The encode header is a two-character tag whose index in prefixTable
 * gives the number of random filler characters that follow it. A second tag gives how many '='
 * padding characters were stripped. decode reads both tags by position, skips the filler, restores
 * the padding and reverses the inversion. All four transforms return an empty string instead of
 * throwing.
 */
package com.callebex.util;

import android.util.Base64;

import com.callebex.webserver.CallebexApi;

import java.util.Arrays;
import java.util.Random;

public class StringCipher {

    public static Random random = new Random();

    /**
     * An entry's index is the count it stands for. decode looks tags up here both for the filler
     * length (0 to 10) and for the padding count.
     */
    static String[] prefixTable = new String[]{
            "MA", // 0
            "cQ", // 1
            "cw", // 2
            "Yw", // 3
            "Zg", // 4
            "dA", // 5
            "aA", // 6
            "bQ", // 7
            "aw", // 8
            "bw", // 9
            "Ow", // 10
    };

    /**
     * encode picks its padding tag from here. These three entries equal the first three of
     * prefixTable, so decode finds them there.
     */
    static String[] padPrefixTable = new String[]{"MA", "cQ", "cw"};

    static String randomString(int len){
        String baseStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        String randStr = "";
        char[] baseArr = baseStr.toCharArray();
        for(int i = 0; i < len; i++){
            // Draws from the 64 Base64 characters, so the filler looks like part of the body.
            randStr += baseArr[random.nextInt(baseArr.length)];
        }
        return randStr;
    }

    public static String repeatChar(int n, char c){
        String str = "";
        for(int i = 0; i < n; i++){
            str += c;
        }
        return str;
    }

    public static String decrypt(String str){
        try {
            // The decoded bytes go to RsaUtil with the server key, and the result is read with the
            // platform default charset.
            byte[] encrypted1 = Base64.decode(str, Base64.DEFAULT);
            byte[] a = RsaUtil.decryptWithPublicKey(encrypted1, CallebexApi.serverPublicKey);
            String dataOri = new String(a);
            return dataOri;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 加密解密工具function
    public static String encrypt(String str){
        try {
            byte[] encrypted1 = RsaUtil.encryptWithPublicKey(str.getBytes(), CallebexApi.serverPublicKey);
            String encryptedStr = Base64.encodeToString(encrypted1, Base64.NO_WRAP);
            return encryptedStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decode(String str){
        try {
            if(str.length() < 2){
                return "";
            }
            String prefix = str.substring(0, 2);
            // Example: a tag at index 3 means three filler characters follow it, so the padding
            // tag starts at position 5.
            int bodyLen = Arrays.asList(prefixTable).indexOf(prefix);
            if(bodyLen == -1){
                return "";
            }
            String body = str.substring(2 + bodyLen);
            if(body.length() < 2){
                return "";
            }
            prefix = body.substring(0, 2);
            // The second tag is also looked up in prefixTable, and its index is the number of '='
            // that encode stripped.
            int padLen = Arrays.asList(prefixTable).indexOf(prefix);
            if(padLen == -1){
                return "";
            }
            body = body.substring(2);
            body = body + repeatChar(padLen, '=');

            // Tops the body up to a multiple of four. A 6-character body gets 2 more. A length
            // already divisible by four yields 4, which is reset to 0.
            int padLen2 = 4 - (body.length() % 4);
            if(padLen2 >= 4){
                padLen2 = 0;
            }
            body = body + repeatChar(padLen2, '=');
            // Bit-inverts each decoded byte back, undoing the inversion in encode.
            byte[] b = Base64.decode(body, Base64.NO_WRAP);
            for(int i = 0; i < b.length; i++){
                b[i] = (byte)~b[i];
            }
            return new String(b);

        }catch (Exception e){}
        return "";
    }

    public static String encode(String str) {

        try {
            byte[] b = str.getBytes();
            int len = b.length;
            for(int i = 0; i < b.length; i++){
                b[i] = (byte)~b[i];
            }
            String body = Base64.encodeToString(b, Base64.NO_WRAP);
            // Standard Base64 ends in zero, one or two '=', and padLen is that count. For example,
            // a 1-byte input encodes to four characters ending in two '=', giving padLen 2 and
            // padPrefixTable[2].
            int modIndex = body.indexOf('=');
            if(modIndex != -1){
                int padLen = body.length() - modIndex;
                body = body.substring(0, modIndex);
                body = padPrefixTable[padLen] + body;
            }else{
                body = padPrefixTable[0] + body;
            }
            // The filler length is 1 to 10. nextInt(11) yields 0 to 10 and 0 is raised to 1, so
            // length 1 comes up twice as often as any other.
            int bodyLen = random.nextInt(11);
            if(bodyLen == 0){
                bodyLen = 1;
            }
            body = prefixTable[bodyLen] + randomString(bodyLen) + body;

            return body;

        }catch (Exception e){}
        return "";
    }

}
