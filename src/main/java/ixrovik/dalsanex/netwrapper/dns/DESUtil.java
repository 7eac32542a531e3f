/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as lowercase hex through HexUtil. The DNS cache encrypts the host name before a remote lookup
 * and decrypts the reply with the same routine.
 */
package ixrovik.dalsanex.netwrapper.dns;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class DESUtil {
    private static char[] base64Chars = new char[]{'A', 'B', 'C', 'D', 'E', 'F',
            'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
            'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
            't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', '+', '/', '='};
    private byte[] buffer = new byte[256];

    public static String encrypt(String data) throws Exception {
        byte[] key = "changeme".getBytes("utf-8");
        SecretKeySpec securekey = new SecretKeySpec(key, "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, securekey);
        // Plaintext is UTF-8 encoded; padding makes the ciphertext a multiple of 8 bytes, so the
        // hex is a multiple of 16 characters.
        byte[] src = data.getBytes("utf-8");
        String dst;
        byte[] dstBytes = cipher.doFinal(src);
        dst = new String(HexUtil.bytesToHex(dstBytes));
        return dst;
    }

    public static String decrypt(String data) throws Exception {
        byte[] key = "changeme".getBytes("utf-8");

        SecretKeySpec securekey = new SecretKeySpec(key, "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, securekey);
        // Hex with an odd length or a non-hex character makes HexUtil throw before decryption
        // starts.
        byte[] data_byte = HexUtil.hexToBytes(data);
        byte[] dstBytes = cipher.doFinal(data_byte);
        // Decoded with the platform default charset, which on Android is UTF-8.
        return new String(dstBytes);
    }
}
