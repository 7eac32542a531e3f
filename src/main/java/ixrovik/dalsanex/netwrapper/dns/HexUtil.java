/*
 * Converts between byte arrays and lowercase hex text, two characters per byte, high nibble first.
 */
package ixrovik.dalsanex.netwrapper.dns;

class HexUtil {

    private static final char[] hexChars = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    protected static int parseHexDigit(char c, int index)
            throws IllegalArgumentException {
        // Character.digit accepts upper and lower case, so parsing ignores case even though output
        // is lowercase.
        int value = Character.digit(c, 16);
        if (value == -1) {
            throw new IllegalArgumentException(
                    "Illegal hexadecimal charcter " + c + " at index " + index);
        }
        return value;
    }

    public static byte[] hexToBytes(String hex) {
        return hexToBytes(hex.toCharArray());
    }

    public static byte[] hexToBytes(char[] hex)
            throws IllegalArgumentException {
        int length = hex.length;

        // An odd character count cannot form whole bytes, so it is rejected before any allocation.
        if ((length & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] out = new byte[length >> 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; j < length; i++) {
            int d1 = parseHexDigit(hex[j], j);
            j++;
            int d2 = parseHexDigit(hex[j], j);
            j++;
            // Example: the characters '3' and 'f' give d1=3 and d2=15, which produce the byte
            // 0x3f.
            out[i] = (byte) ((d1 << 4 | d2) & 0xFF);
        }
        return out;
    }

    public static char[] bytesToHex(byte[] in) {
        int length = in.length;
        char[] out = new char[length << 1];

        int i = 0;
        for (int j = 0; j < length; j++) {
            // Masking with 0xF0 before the unsigned shift avoids sign extension; byte -1 (0xff)
            // gives index 15 twice, so the output is "ff".
            out[i++] = hexChars[(in[j] & 0xF0) >>> 4];
            out[i++] = hexChars[in[j] & 0x0F];
        }

        return out;
    }

}
