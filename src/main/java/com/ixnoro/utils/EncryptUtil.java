/*
 * Hashes text with SHA-1 and returns 40 lowercase hex characters; null hashes like "", and each
 * byte becomes two digits from its high and low nibble, masked with 0xf so negative bytes don't
 * sign-extend, e.g. 0x0a gives "0a".
 */
package com.ixnoro.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密：SHA-1 后转小写十六进制
 */
public class EncryptUtil {

    public static String sha1(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
