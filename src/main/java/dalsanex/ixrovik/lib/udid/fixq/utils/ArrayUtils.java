/*
 * Copies a sub-range of a byte array, clamping the bounds instead of throwing.
 */
package dalsanex.ixrovik.lib.udid.fixq.utils;

public class ArrayUtils {
	/**
	 * An empty immutable <code>byte</code> array.
	 */
	public static final byte[] EMPTY_BYTES = {};
		
	/**
	 * For a five-byte array, copyOfRange(data, 3, 120) clamps the end to 5 and copies 2 bytes;
	 * null input gives null, and an empty or inverted range gives the shared EMPTY_BYTES.
	 */
	public static byte[] copyOfRange(byte[] data, int startPos, int endPos) {
		if (data==null) return null;
		if (startPos<0) startPos=0;
		if (endPos>data.length) endPos=data.length;
		int len = endPos-startPos;
		if (len<=0) return EMPTY_BYTES;
		byte[] content=new byte[len];
		System.arraycopy(data, startPos, content, 0, len);
		return content;
	}
}
