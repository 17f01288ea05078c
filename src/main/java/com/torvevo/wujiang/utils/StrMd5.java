/*
 * Provides string helpers: MD5 hashes a string to hex, and reverse flips its character order, so
 * "abc" gives "cba".
 */
package com.torvevo.wujiang.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StrMd5 {

    /** MD5 of the UTF-8 bytes, as 32 lower-case hex digits */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff";
                // %02x pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String reverse(String s) {
        return new StringBuilder(s).reverse().toString();
    }
}
