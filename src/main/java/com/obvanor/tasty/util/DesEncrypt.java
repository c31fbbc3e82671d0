/*
 * Encrypts a UTF-8 string with Triple DES in ECB mode with PKCS5 padding and returns the
 * ciphertext as Base64 text; every failure is thrown to the caller.
 */
package com.obvanor.tasty.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DesEncrypt {
    
    public static String encryptDesEde(String src, String key) 
            throws UnsupportedEncodingException, 
            InvalidKeyException, 
            NoSuchAlgorithmException, 
            InvalidKeySpecException, 
            BadPaddingException, 
            IllegalBlockSizeException, 
            NoSuchPaddingException {
        // DESedeKeySpec needs at least 24 key bytes and uses only the first 24; a shorter UTF-8
        // key throws InvalidKeyException.
        DESedeKeySpec desedeKeySpec = new DESedeKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey secretKey = keyFactory.generateSecret(desedeKeySpec);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // Padding rounds the input up to the next 8-byte block: 5 input bytes give 8 bytes, and 8
        // give 16.
        byte[] data = cipher.doFinal(src.getBytes("UTF-8"));
        // DEFAULT wraps long output into lines and ends the text with a newline.
        byte[] buffer = Base64.encode(data, Base64.DEFAULT);
        return new String(buffer, "UTF-8");
    }
    
}
