/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters.
 */
package com.pelnoria.union.android.util;

import java.security.MessageDigest;

/**
 * MD5，小写十六进制
 */
public class Md5Code {

    public static String GetMD5Code(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff maps the signed byte to 0–255 so %02x prints two digits, e.g. -1 becomes
                // ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
