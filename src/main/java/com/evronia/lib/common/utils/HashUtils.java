package com.evronia.lib.common.utils;

public class HashUtils {

    /** A short fixed-length key for a text (its MD5 in hex). */
    public static String hash(String text) {
        return MD5.encode(text);
    }
}
