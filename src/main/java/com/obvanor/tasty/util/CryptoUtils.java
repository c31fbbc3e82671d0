package com.obvanor.tasty.util;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM under a key that PBKDF2 derives from the given key text and a random salt. The result
 * is the salt, the nonce and the sealed text, so the same text never gives the same bytes twice.
 * decrypt(key, encrypt(key, text)) gives text back.
 */
public class CryptoUtils {

    private static final int SALT = 16, NONCE = 12;

    private static Cipher cipher(int mode, String key, byte[] head) throws Exception {
        byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(key.toCharArray(), Arrays.copyOf(head, SALT), 10000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, head, SALT, NONCE));
        return cipher;
    }

    public static byte[] encrypt(String key, String text, String charset) throws Exception {
        byte[] head = new byte[SALT + NONCE];
        new SecureRandom().nextBytes(head);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, head).doFinal(text.getBytes(charset));
        byte[] data = Arrays.copyOf(head, head.length + sealed.length);
        System.arraycopy(sealed, 0, data, head.length, sealed.length);
        return data;
    }

    public static String decrypt(String key, byte[] data, String charset) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key, data).doFinal(data, SALT + NONCE, data.length - SALT - NONCE), charset);
    }
}
