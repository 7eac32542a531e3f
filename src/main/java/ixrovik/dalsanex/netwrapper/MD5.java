package ixrovik.dalsanex.netwrapper;

/**
 * The MD5 digests the request signature (encode) and the answer check (md5) use: 32 lower-case hex
 * digits of the text's UTF-8 bytes.
 */
public class MD5 {
    public static String encode(String text) {
        return com.evronia.lib.common.utils.MD5.encode(text);
    }

    public static String md5(String text) {
        return encode(text);
    }
}
