/*
 * Produces the lowercase hex MD5 digest of a phone number's UTF-8 bytes, used as the check value
 * for the SMS code request.
 */
package com.ixnoro.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Util {

    /**
     * 短信验证码接口的校验值：手机号的 MD5（32 位小写十六进制）
     */
    public static String getMD5Phone(String phone) {
        // A null phone is hashed as the empty string instead of throwing.
        return md5(phone == null ? "" : phone);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte gives two hex digits, high nibble first. The & 0xf masks away sign
                // extension, so the byte 0xAB yields "ab" and the 16-byte digest always gives 32
                // characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
