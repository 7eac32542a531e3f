/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 text. It splits the
 * plaintext into blocks and returns the concatenated ciphertext as one Base64 string, or null on
 * any failure.
 */
package dalsanex.ixrovik.lib.udid.fixq.utils;

import dalsanex.ixrovik.lib.udid.fixq.imp.DeviceInfoFixManagerImp;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    public static String rsaEncrypt(String key, String plainText) {
        try {
            byte[] keyBytes = CustomBase64.decodeBytes(key.getBytes());
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey rsaKey = keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaKey);

            byte[] content = plainText.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream((content.length / 117 + 1) * 128);
            // PKCS#1 v1.5 padding uses 11 bytes of each block, so 117-byte chunks fit a 1024-bit
            // (128-byte) key. For example, 300 bytes become chunks 0-117, 117-234 and 234-300,
            // giving 384 ciphertext bytes. Empty plaintext gives an empty string.
            for (int i = 0; i < content.length; i += 117) {
                out.write(cipher.doFinal(ArrayUtils.copyOfRange(content, i, i + 117)));
            }

            return new String(CustomBase64.encode(out.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            DeviceInfoLogger.info(DeviceInfoFixManagerImp.TAG, "device null mate 加密异常");
            return null;
        }
    }
}
