/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text, and generates random alphanumeric strings. The UTF-8 bytes of the key string are
 * used as the raw key, so encrypt and decrypt must receive the same key.
 */
package dalsanex.ixrovik.lib.udid.fixq.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {
	/**
	 * Each character is drawn independently by SecureRandom from the 62 letters and digits; a
	 * length of 0 gives the empty string.
	 */
	public static String randomString(int lens) {  
		SecureRandom rd=new SecureRandom();
		StringBuffer str=new StringBuffer();
		for (int i = 0; i < lens; i++) {
			str.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(rd.nextInt(62)));
		}
		return str.toString();
	} 
	
	public static String encrypt(String key, String data) throws Exception {
		SecretKeySpec desKeySpec = new SecretKeySpec(key.getBytes("utf-8"),"DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

		cipher.init(Cipher.ENCRYPT_MODE, desKeySpec);

		// The ciphertext bytes are Base64-encoded without line breaks, so the result is a single
		// line.
		data = new String(CustomBase64.encode(cipher.doFinal(data
				.getBytes("utf-8"))));

		return data;
	}
	
	public static String decrypt(String key, String data) throws Exception {
		SecretKeySpec desKeySpec = new SecretKeySpec(key.getBytes("utf-8"),"DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

		cipher.init(Cipher.DECRYPT_MODE, desKeySpec);

		data = new String(cipher.doFinal(CustomBase64.decode(data.getBytes())));

		return data;
	}
}
