/*
 * Holds one static DES helper, whose inputs must match the DES key and block sizes.
 */
package com.selsabex.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

    /**
     * DES/ECB/NoPadding 加密，返回大写十六进制
     */
    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        // The UTF-8 bytes of the key must form an 8-byte DES key, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DES"));
        StringBuilder hex = new StringBuilder();
        // Without padding, the UTF-8 length of the data must be a multiple of 8 or doFinal throws;
        // 16 input bytes give 16 output bytes and 32 hex characters.
        for (byte b : cipher.doFinal(data.getBytes("UTF-8"))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
