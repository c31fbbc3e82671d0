/*
 * Encrypts and decrypts text with Triple-DES under a key derived from any string. Both directions
 * build their cipher the same way, so matching key and charset are needed for a round trip.
 */
package com.obvanor.tasty.util;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple-DES (the cipher of DesEncrypt) with a key of any length: its SHA-256 digest gives the
 * 24 key bytes. decrypt(key, encrypt(key, text)) gives text back.
 */
public class CryptoUtils {

    private static Cipher cipher(int mode, String key, String charset) throws Exception {
        // The 32-byte SHA-256 digest is cut to its first 24 bytes, the length DESedeKeySpec takes.
        // The same key string and charset always give the same key.
        byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(charset)), 24);
        // ECB mode takes no IV, so the key alone is enough to decrypt. PKCS5 padding allows text
        // of any length.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes)));
        return cipher;
    }

    public static byte[] encrypt(String key, String text, String charset) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key, charset).doFinal(text.getBytes(charset));
    }

    public static String decrypt(String key, byte[] data, String charset) throws Exception {
        // A wrong key or altered data usually fails the padding check and throws.
        return new String(cipher(Cipher.DECRYPT_MODE, key, charset).doFinal(data), charset);
    }
}
