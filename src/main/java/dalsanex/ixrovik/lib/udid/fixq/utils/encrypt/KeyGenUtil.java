package dalsanex.ixrovik.lib.udid.fixq.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives the 8-character DES key of a stored copy from the key in its file name: the first 8 hex
 * digits of the name key's MD5, so that the copy can be read back from its name alone.
 */
public class KeyGenUtil {

    private static final KeyGenUtil INSTANCE = new KeyGenUtil();

    public static KeyGenUtil getInstance() {
        return INSTANCE;
    }

    public String generateKey(String key) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(String.format("%02x", digest[i] & 0xff));
        }
        return sb.toString();
    }
}
