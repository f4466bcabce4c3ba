/*
 * Provides RSA encryption, decryption, signing and verification over byte arrays. Keys are passed
 * as Base64 text holding X.509 public or PKCS#8 private encodings. Each cipher method decodes the
 * key, builds it through a KeyFactory, and runs RSA/ECB/PKCS1Padding over the input in fixed-size
 * blocks, joining the results so that data longer than one RSA block can pass through. Data
 * encrypted with one key of a pair decrypts with the other key through the matching method.
 * generateKeyPairMap creates a 2048-bit pair, and getPublicKeyBase64 and getPrivateKeyBase64 turn
 * its keys into the Base64 text the other methods take.
 */
package com.ll.core.rule.utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaUtil {

    /**
     * 加密算法RSA
     */
    public static final String ALGORITHM = "RSA";

    /**
     * 签名算法
     */
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /**
     * 获取公钥的key
     */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy7H9qc0hjyBKekLb+gwYCJx5dXXRNLUsk7p5naEusb03+MZ7VRld5oK47+5k44BRSmFe262kbXY1s19OjYfOU3obC/QMr4LsDT7+LTbxWWACG1g310tlr20ZBgoJfqbLYZ71rCBXR1bJFMubkiiwruFl7s+AmDgcmatX2HXXUHfMF85HMZMdYWn8UhVEDvnZjzV2Gh1cbDjUtJsGhbQMgBtkatufMlaA2LQuG7RRWIxaRRyBJQJOpd46A4HCYLnQ4355nFXOTWyNVtjGDkucQf6B6Rcw7zfqYfDBr4SI+OMV4sWQumZMt9bGEoevUNSKtdQnEWf1I4deSpUoPJMgSwIDAQAB";


    /**
     * 获取私钥的key
     */
    private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";

    /**
     * RSA最大加密明文大小
     */
    private static final int MAX_ENCRYPT_BLOCK = 245;

    /**
     * RSA最大解密密文大小
     */
    private static final int MAX_DECRYPT_BLOCK = 256;

    /**
     * 使用私钥进行解密
     *
     */
    public static byte[] decryptWithPrivateKey(byte[] encryptedData, String privateKey) throws Exception {
        // 对密钥解密
        byte[] keyBytes = Base64Codec.decodeBase64(privateKey);

        // 取得私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        // Key text that is not valid Base64 or not a PKCS#8 encoding makes decoding or
        // generatePrivate throw, and the exception leaves through the throws clause.
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        // 生成私钥
        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);

        // 对数据解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // One Cipher serves every block, because doFinal returns it to its initialized state
        // without another init call.
        cipher.init(Cipher.DECRYPT_MODE, privateK);

        // An empty array skips the loop and yields an empty result, while a null array throws
        // NullPointerException here.
        int inputDataLength = encryptedData.length;
        // 输出数据
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // 按最大解密长度（256）分段解密再合并
        int offSet = 0;
        byte[] cache;
        int i = 0;

        while (inputDataLength - offSet > 0) {
            // Takes a full 256-byte block while more than that remains, and otherwise takes the
            // remainder. With a 2048-bit key every encrypted block is 256 bytes, so 768 bytes of
            // input split into three blocks.
            if (inputDataLength - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputDataLength - offSet);
            }

            out.write(cache, 0, cache.length);

            i++;
            // The offset is recomputed from the block count: after blocks 0, 1 and 2 it is 256,
            // 512 and 768, and at 768 the loop ends.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        // Each decrypted block can be shorter than 256 bytes, so the output length is the sum of
        // the plaintext pieces rather than a multiple of the block size.
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * 用公钥解密
     *
     */
    public static byte[] decryptWithPublicKey(byte[] encryptedData, String publicKey) throws Exception {
        // 对密钥解密
        byte[] keyBytes = Base64Codec.decodeBase64(publicKey);

        // 取得公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

        Key publicK = keyFactory.generatePublic(x509KeySpec);

        // 对数据解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Runs the same block loop as decryptWithPrivateKey but with a public key, for data
        // encrypted with the matching private key.
        cipher.init(Cipher.DECRYPT_MODE, publicK);

        int inputDataLength = encryptedData.length;

        // 输出数据
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // 按最大解密长度（256）分段解密再合并
        int offSet = 0;
        byte[] cache;
        int i = 0;

        while (inputDataLength - offSet > 0) {
            if (inputDataLength - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputDataLength - offSet);
            }

            out.write(cache, 0, cache.length);

            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * 使用私钥进行加密
     *
     */
    public static byte[] encryptWithPrivateKey(byte[] data, String privateKey) throws Exception {
        // 对密钥解密
        byte[] keyBytes = Base64Codec.decodeBase64(privateKey);

        // 取得私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

        // 生成私钥
        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);

        // 对数据加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The output decrypts with decryptWithPublicKey using the public key of the same pair.
        cipher.init(Cipher.ENCRYPT_MODE, privateK);

        int inputDataLength = data.length;
        // 输出数据
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 按最大加密长度（245）分段加密再合并
        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputDataLength - offSet > 0) {
            // 245 bytes is the most plaintext that PKCS#1 v1.5 padding fits into a 256-byte
            // modulus, which is 256 minus 11 bytes of padding. For example, 500 bytes split into
            // 245, 245 and 10, each piece encrypts to 256 bytes, and the output is 768 bytes.
            if (inputDataLength - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputDataLength - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // After blocks 0 and 1 the offset is 245 and then 490. With 500 bytes, 10 remain, so
            // the third pass takes the else branch.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * 使用公钥进行加密
     *
     */
    public static byte[] encryptWithPublicKey(byte[] data, String publicKey) throws Exception {
        // 对密钥解密
        byte[] keyBytes = Base64Codec.decodeBase64(publicKey);

        // 取得公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

        Key publicK = keyFactory.generatePublic(x509KeySpec);

        // 对数据加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Runs the same block loop as encryptWithPrivateKey. The output decrypts with
        // decryptWithPrivateKey using the matching private key.
        cipher.init(Cipher.ENCRYPT_MODE, publicK);

        int inputDataLength = data.length;

        // 输出数据
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // 按最大加密长度（245）分段加密再合并
        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputDataLength - offSet > 0) {
            if (inputDataLength - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputDataLength - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * 生成密钥返回Map
     *
     */
    public static Map<String, Object> generateKeyPairMap() throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM);
        // A 2048-bit modulus gives the 256-byte blocks that MAX_DECRYPT_BLOCK and
        // MAX_ENCRYPT_BLOCK assume.
        keyPairGenerator.initialize(2048);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // The public key is stored with the PUBLIC_KEY string itself as its map key, and the
        // private key under PRIVATE_KEY_NAME. The two getters read the keys back by these same map
        // keys, so a map built elsewhere must use them too.
        Map<String, Object> keyMap = new HashMap<>(2);
        keyMap.put(PUBLIC_KEY, publicKey);
        keyMap.put(PRIVATE_KEY_NAME, privateKey);
        return keyMap;
    }


    /**
     * 获取私钥
     *
     */
    public static String getPrivateKeyBase64(Map<String, Object> keyMap) throws Exception {
        // If the map has no such entry, key is null and getEncoded throws NullPointerException.
        // The Base64 text is the PKCS#8 form that the private-key methods and sign decode.
        Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);
        return Base64Codec.encodeBase64(key.getEncoded());
    }

    /**
     * 获取公钥
     *
     */
    public static String getPublicKeyBase64(Map<String, Object> keyMap) throws Exception {
        Key key = (Key)keyMap.get(PUBLIC_KEY);
        return Base64Codec.encodeBase64(key.getEncoded());
    }

    /**
     * 签名
     *
     */
    public static String sign(byte[] data, String privateKey) throws Exception {
        byte[] keyBytes = Base64Codec.decodeBase64(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        // SHA256withRSA hashes data with SHA-256 and signs the digest, so input of any length
        // gives a single signature, which is returned as DEFAULT-flag Base64.
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateK);
        signature.update(data);
        return Base64Codec.encodeBase64(signature.sign());
    }

    /**
     * 验证签名
     *
     */
    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        byte[] keyBytes = Base64Codec.decodeBase64(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(keySpec);
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicK);
        signature.update(data);
        // The signature text is decoded with DEFAULT flags and checked against a fresh digest of
        // data. A mismatch returns false, while malformed Base64 throws instead.
        return signature.verify(Base64Codec.decodeBase64(sign));
    }


}
