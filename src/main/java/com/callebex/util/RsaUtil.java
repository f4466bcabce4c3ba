/*
 * RSA helpers built on the JCA: chunked PKCS#1 v1.5 encryption and decryption with either key,
 * 2048-bit key-pair generation, and SHA256withRSA signing and verifying. Keys arrive as Base64
 * strings decoded through Base64Util, private keys in PKCS#8 form and public keys in X.509 form.
 * The four cipher methods share one loop: split the input into fixed-size blocks, run doFinal on
 * each, and concatenate the outputs. Output of an encrypt method can then be passed to the
 * matching decrypt method with the other key of the pair. The block sizes assume a 2048-bit key.
 */
package com.callebex.util;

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


    public static final String ALGORITHM = "RSA";
    public static final String SIGN_ALGORITHM = "SHA256withRSA";
    /**
     * A Base64 X.509 public key; generateKeyPair and getPublicKeyString also use this string as
     * the map key for the public key entry.
     */
    public static final String PUBLIC_KEY="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy7H9qc0hjyBKekLb+gwYCJx5dXXRNLUsk7p5naEusb03+MZ7VRld5oK47+5k44BRSmFe262kbXY1s19OjYfOU3obC/QMr4LsDT7+LTbxWWACG1g310tlr20ZBgoJfqbLYZ71rCBXR1bJFMubkiiwruFl7s+AmDgcmatX2HXXUHfMF85HMZMdYWn8UhVEDvnZjzV2Gh1cbDjUtJsGhbQMgBtkatufMlaA2LQuG7RRWIxaRRyBJQJOpd46A4HCYLnQ4355nFXOTWyNVtjGDkucQf6B6Rcw7zfqYfDBr4SI+OMV4sWQumZMt9bGEoevUNSKtdQnEWf1I4deSpUoPJMgSwIDAQAB";

    private static final String PRIVATE_KEY_MAP_KEY="RSAPrivateKey";

    /**
     * A 2048-bit modulus is 256 bytes, and PKCS#1 v1.5 padding takes at least 11, leaving at most
     * 245 plaintext bytes per block.
     */
    private static final int ENCRYPT_BLOCK_SIZE = 245;

    /**
     * Each ciphertext block from a 2048-bit RSA key is exactly 256 bytes.
     */
    private static final int DECRYPT_BLOCK_SIZE = 256;


    public static byte[] decryptWithPrivateKey(byte[] encryptData, String privateKey) throws Exception {
        byte[] privateKeyBytes = Base64Util.decodeBase64(privateKey);

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey key = keyFactory.generatePrivate(keySpec);
        // ECB here means each RSA block is processed on its own; doFinal resets the cipher so it
        // can take the next block.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        int inputLen = encryptData.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] buffer;
        int i = 0;
        // Ciphertext is read in 256-byte blocks; e.g. 768 bytes give three doFinal calls at
        // offsets 0, 256 and 512. An empty array skips the loop and returns an empty result.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > DECRYPT_BLOCK_SIZE) {
                buffer = cipher.doFinal(encryptData, offSet, DECRYPT_BLOCK_SIZE);
            } else {
                buffer = cipher.doFinal(encryptData, offSet, inputLen - offSet);
            }
            byteArrayOutputStream.write(buffer, 0, buffer.length);
            i++;
            offSet = i * DECRYPT_BLOCK_SIZE;
        }
        byte[] decryptData = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return decryptData;
    }

    public static byte[] decryptWithPublicKey(byte[] encryptData, String publicKey) throws Exception {
        byte[] publicKeyBytes = Base64Util.decodeBase64(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey key = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Pairs with encryptWithPrivateKey: data encrypted with the private key is recovered here
        // with the public key.
        cipher.init(Cipher.DECRYPT_MODE, key);
        int inputLen = encryptData.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] buffer;
        int i = 0;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > DECRYPT_BLOCK_SIZE) {
                buffer = cipher.doFinal(encryptData, offSet, DECRYPT_BLOCK_SIZE);
            } else {
                buffer = cipher.doFinal(encryptData, offSet, inputLen - offSet);
            }
            byteArrayOutputStream.write(buffer, 0, buffer.length);
            i++;
            offSet = i * DECRYPT_BLOCK_SIZE;
        }
        byte[] decryptData = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return decryptData;
    }

    public static byte[] encryptWithPrivateKey(byte[] encryptData, String privateKey) throws Exception {
        byte[] privateKeyBytes = Base64Util.decodeBase64(privateKey);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey key = keyFactory.generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int inputLen = encryptData.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] buffer;
        int i = 0;
        while (inputLen - offSet > 0) {
            // Plaintext is cut into 245-byte chunks; e.g. 500 bytes become chunks of 245, 245 and
            // 10, each giving a 256-byte block, 768 bytes in all.
            if (inputLen - offSet > ENCRYPT_BLOCK_SIZE) {
                buffer = cipher.doFinal(encryptData, offSet, ENCRYPT_BLOCK_SIZE);
            } else {
                buffer = cipher.doFinal(encryptData, offSet, inputLen - offSet);
            }
            byteArrayOutputStream.write(buffer, 0, buffer.length);
            i++;
            offSet = i * ENCRYPT_BLOCK_SIZE;
        }
        byte[] encryptData1 = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return encryptData1;
    }

    public static byte[] encryptWithPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] publicKeyBytes = Base64Util.decodeBase64(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey key = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int inputLen = data.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] buffer;
        int i = 0;
        while (inputLen - offSet > 0) {
            // Same chunking as encryptWithPrivateKey; PKCS#1 padding for public-key encryption is
            // random, so encrypting the same data twice gives different bytes.
            if (inputLen - offSet > ENCRYPT_BLOCK_SIZE) {
                buffer = cipher.doFinal(data, offSet, ENCRYPT_BLOCK_SIZE);
            } else {
                buffer = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            byteArrayOutputStream.write(buffer, 0, buffer.length);
            i++;
            offSet = i * ENCRYPT_BLOCK_SIZE;
        }
        byte[] encryptData = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return encryptData;
    }


    public static Map<String, Object> generateKeyPair() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM);
        // Each generated pair has a 2048-bit modulus, which matches the block sizes above.
        keyPairGen.initialize(2048);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        Map<String, Object> keyPairMap = new HashMap<String, Object>(2);
        // Entries are keyed by the PUBLIC_KEY string and PRIVATE_KEY_MAP_KEY; the two getters
        // below read them back with the same keys.
        keyPairMap.put(PUBLIC_KEY, publicKey);
        keyPairMap.put(PRIVATE_KEY_MAP_KEY, privateKey);
        return keyPairMap;
    }

    public static String getPrivateKeyString(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PRIVATE_KEY_MAP_KEY);
        // getEncoded() on an RSA private key gives PKCS#8 bytes, the form that the private-key
        // methods expect after Base64 decoding.
        return  Base64Util.encodeBase64(key.getEncoded());

    }

    public static String getPublicKeyString(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY);
        // The public key encodes as X.509 bytes, matching the X509EncodedKeySpec that the
        // public-key methods build.
        return Base64Util.encodeBase64(key.getEncoded());
    }

    public static String sign(byte[] data, String privateKey) throws Exception {
        byte[] privateKeyBytes = Base64Util.decodeBase64(privateKey);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey key = keyFactory.generatePrivate(keySpec);
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(key);
        signature.update(data);
        // The signature is 256 bytes for a 2048-bit key and is returned as DEFAULT Base64, which
        // verify decodes with the same flags.
        return Base64Util.encodeBase64(signature.sign());
    }

    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        byte[] publicKeyBytes = Base64Util.decodeBase64(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey key = keyFactory.generatePublic(keySpec);
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initVerify(key);
        signature.update(data);
        // Returns false when the signature does not match the data; malformed keys or Base64 raise
        // exceptions instead.
        return signature.verify(Base64Util.decodeBase64(sign));
    }

}
