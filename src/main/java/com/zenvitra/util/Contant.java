package com.zenvitra.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;

/**
 * Password hashing: the app sends md5(password + PASS_STRING), never the password itself.
 */
public class Contant {

    /**
     * Salt appended to the password before hashing.
     */
    public static final String PASS_STRING = "jmitem@salt";

    /**
     * Lower-case 32-digit hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
