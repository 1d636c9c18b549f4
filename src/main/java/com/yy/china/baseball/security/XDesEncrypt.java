/*
 * Decodes the data after "system_code=" in association QR codes. The hex text is turned into
 * bytes, and then DES/ECB/PKCS5 decryption runs with one key for the whole process. The key is
 * static and volatile, so a setKey call applies to every later decode on any thread. The singleton
 * holds no other state.
 */
package com.yy.china.baseball.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 协会二维码 "system_code=" 之后那段数据的解码。
 * 数据格式：JSON 文本（UTF-8）用 DES（ECB、PKCS5 填充）加密，密文写成十六进制（大小写均可）。
 * 密钥是本类的设置（setKey），生成这类二维码的一方用同一密钥加密；默认值只是占位。
 */
public class XDesEncrypt {

    /** 占位密钥，正式使用时由 setKey 换成与服务器一致的值 */
    private static volatile String key = "changeme";
    private static final XDesEncrypt INSTANCE = new XDesEncrypt();

    private XDesEncrypt() {
    }

    public static XDesEncrypt getInstance() {
        return INSTANCE;
    }

    /**
     * 设置 DES 密钥，取 UTF-8 字节的前 8 个（不少于 8 个字节）。
     */
    public static void setKey(String desKey) {
        key = desKey;
    }

    public static String getKey() {
        return key;
    }

    /**
     * @param data 十六进制密文的字节（如 payload.getBytes("UTF-8")）
     * @return 解密后的明文字节
     * @throws GeneralSecurityException 密钥不对或密文被改动
     * @throws IllegalArgumentException 不是偶数位的十六进制
     */
    public byte[] decode(byte[] data) throws GeneralSecurityException {
        // Reading the bytes as US-ASCII and trimming removes surrounding whitespace, such as a
        // trailing newline, before the even-length check.
        byte[] cipherBytes = fromHex(new String(data, StandardCharsets.US_ASCII).trim());
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 key bytes. If the key has fewer, it throws
        // InvalidKeyException, which is a GeneralSecurityException.
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher.doFinal(cipherBytes);
    }

    /**
     * Each pair of hex digits becomes one byte, high digit first. For example, "3a" gives 3 << 4 |
     * 10 = 58.
     */
    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex at " + 2 * i);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
