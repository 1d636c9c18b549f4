/*
 * Hashes text with MD5 and renders the 16-byte digest as hex.
 */
package com.yy.china.baseball.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * 文本（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String md5Str(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0..255 so each prints as exactly
                // two digits, e.g. byte −1 as ff; 16 bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this case is wrapped unchecked
            // rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
