/*
 * Computes the HMAC-SHA1 of a message and returns it as lowercase hex. hmacSha1Hex encodes both
 * strings as UTF-8 and returns null instead of throwing.
 */
package com.obvanor.tasty.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {
    
    public static String hmacSha1Hex(String cont, String key) {
        String result = null;
        try {
            result = hmacSha1(cont.getBytes("UTF-8"), key.getBytes("UTF-8"));
        } catch (Exception e) { }
        return result;
    }
    
    private static String toHexString(byte[] b) {   
        StringBuilder sb = new StringBuilder(32);   
        for (int i = 0; i < b.length; i++) {   
            // Masking with 0xFF turns the signed byte into 0..255, and single digits get a leading
            // zero: byte -1 gives "ff" and byte 10 gives "0a", so a 20-byte SHA-1 result becomes
            // 40 characters.
            String s = Integer.toHexString(0xFF & b[i]);   
            if (s.length() == 1) {   
                sb.append("0").append(s);
            } else {
                sb.append(s);
            }
        }   
        return sb.toString().toLowerCase();
    }
    
    public static String hmacSha1(byte[] binData, byte[] byteKey) 
            throws InvalidKeyException, NoSuchAlgorithmException {
        SecretKeySpec key = new SecretKeySpec(byteKey, "HmacSHA1");  
        Mac mac = Mac.getInstance("HmacSHA1");  
        mac.init(key);  
        return toHexString(mac.doFinal(binData));
    }
    
}
