/*
 * Decrypts AES data given as a hex string. decryptHex turns the hex into bytes, and decryptBytes
 * builds a key with makeKey and runs an AES/ECB/PKCS5Padding cipher. decryptHex then decodes the
 * result as UTF-8. Failures are printed and reported as a null return rather than thrown.
 */
package com.ixbeno.utils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    // Pads the key with '0' or truncates it to 32 characters.
    private static SecretKeySpec makeKey(String key) {
        if (key == null) {
            key = "";
        }
        // A key of 32 single-byte characters becomes 32 UTF-8 bytes, the size for AES-256; a
        // 10-character key, for example, gets 22 '0' characters appended.
        StringBuffer sb = new StringBuffer(32);
        sb.append(key);
        while (sb.length() < 32) {
            sb.append("0");
        }
        if (sb.length() > 32) {
            sb.setLength(32);
        }

        byte[] raw = null;
        try {
            raw = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        return skeySpec;
    }

    public static String decryptHex(String sEncrypt, String sDecryptKey) {
        byte[] skey = null;
        try {
            skey = hexToBytes(sEncrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] decrypted = decryptBytes(skey, sDecryptKey);
        if (decrypted == null) {
            return null;
        } else {
            String sTxt = null;
            try {
                sTxt = new String(decrypted, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return sTxt;
        }
    }

    public static byte[] decryptBytes(byte[] encrypted, String sDecryptKey) {
        try {
            SecretKeySpec skeySpec = makeKey(sDecryptKey);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encrypted);
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Two hex digits make one byte, so "0aff" gives 0x0A and 0xFF. An odd trailing digit is
     * dropped by the integer division, and input shorter than two characters yields an empty
     * array.
     */
    private static byte[] hexToBytes(String hexStr) {
        if (hexStr == null || hexStr.length() < 2) {
            return new byte[0];
        }
        hexStr = hexStr.toLowerCase();
        int len = hexStr.length() / 2;
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            int val = Integer.parseInt(hexStr.substring(pos, pos + 2), 16);
            b[i] = (byte) (val & 0xFF);
        }
        return b;
    }
}
