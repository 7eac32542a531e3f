/*
 * Encodes bytes to standard-alphabet Base64 with '=' padding, optionally broken into 76-character
 * lines joined by CRLF, and decodes it back. Both directions use lookup tables built once in the
 * static initializer. Decoding first filters its input through stripNonBase64, which drops
 * whitespace, line breaks and other stray bytes, and then turns each group of four characters into
 * three bytes.
 */
package dalsanex.ixrovik.lib.udid.fixq.utils;

public class CustomBase64 {
    static final byte[] CRLF = "\r\n".getBytes();
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for bytes outside the alphabet; only codes 0
     * to 254 can be looked up.
     */
    private static byte[] DECODE_TABLE = new byte[255];
    private static byte[] ENCODE_TABLE = new byte[64];

    static {
        for (int i = 0; i < 255; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (byte) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (byte) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (byte) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Accepts '=' and any non-negative byte that has a table entry; the b >= 0 test keeps bytes
     * 0x80 and above, which are negative in Java, from being used as array indexes.
     */
    private static boolean isBase64Char(byte b) {
        return (b == '=') || (b >= 0 && !(DECODE_TABLE[b] == -1));
    }

    public static byte[] encode(byte[] source) {
        return encodeChunked(source, false);
    }

    public static byte[] encodeChunked(byte[] source, boolean chunked) {
        // The output has four characters per started group of three bytes, so 5 bytes give
        // bitModulus 16 and (1 + 1) * 4 = 8 characters, ending in one '='.
        int bitModulus = (source.length * 8) % 24;
        int numberTriplets = (source.length * 8) / 24;
        int encodedSize;
        if (bitModulus != 0) {
            encodedSize = ((source.length / 3) + 1) * 4;
        } else {
            encodedSize = ((source.length * 8) / 24) * 4;
        }
        int linesCount = 0;
        if (chunked) {
            // With chunking, room is added for one CRLF per started 76-character line; for 3 input
            // bytes that is ceil(4 / 76) = 1, so the result is 6 bytes.
            int cr = CRLF.length == 0 ? 0 : (int) Math.ceil(encodedSize / 76.0f);
            encodedSize += CRLF.length * cr;
            linesCount = cr;
        }
        byte[] encoded;
        byte byte1, byte2, byte3;
        byte temp, temp1, temp2, temp3, temp4;
        encoded = new byte[encodedSize];
        int encodedIndex = 0;
        int srcByte = 0;
        int endLen = 76, n = 1;

        for (int i = 0; i < (source.length / 3); i++) {
            srcByte = (i * 3);
            byte1 = source[srcByte];
            byte2 = source[srcByte + 1];
            byte3 = source[srcByte + 2];
            temp4 = (byte) (byte2 & 0x0f);
            temp2 = (byte) (byte1 & 0x03);
            // Right-shifting a negative byte copies its sign bit into the high bits, so the XOR
            // clears them and leaves an index from 0 to 63; the same step is used for byte2 and
            // byte3, with masks that match their shift width.
            temp = (byte) ((byte1 & ~0x7f) == 0 ? byte1 >> 2 : (byte1 >> 2) ^ 0xc0);
            temp1 = (byte) ((byte2 & ~0x7f) == 0 ? byte2 >> 4 : (byte2 >> 4) ^ 0xf0);
            temp3 = (byte) ((byte3 & ~0x7f) == 0 ? byte3 >> 6 : (byte3 >> 6) ^ 0xfc);
            encoded[encodedIndex] = ENCODE_TABLE[temp];
            encoded[encodedIndex + 1] = ENCODE_TABLE[(temp2 << 4 | temp1)];
            encoded[encodedIndex + 2] = ENCODE_TABLE[(temp4 << 2 | temp3)];
            encoded[encodedIndex + 3] = ENCODE_TABLE[(byte3 & 0x3f)];
            encodedIndex += 4;
            // A CRLF is inserted each time a full line has been written, and endLen moves to the
            // end of the next line, counting the separators already inserted.
            if (chunked && encodedIndex == endLen) {
                System.arraycopy(CRLF, 0, encoded, encodedIndex, CRLF.length);
                n++;
                endLen = (n * 76) + (n - 1) * CRLF.length;
                encodedIndex = encodedIndex + CRLF.length;
            }
        }

        // A leftover single byte (8 bits) yields two characters plus '=='; two leftover bytes (16
        // bits) yield three characters plus one '='.
        srcByte = numberTriplets * 3;
        if (bitModulus == 8) {
            byte1 = source[srcByte];
            temp = (byte) (byte1 & 0x03);
            byte b2 = (byte) ((byte1 & ~0x7f) == 0 ? byte1 >> 2 : (byte1 >> 2) ^ 0xc0);
            encoded[encodedIndex] = ENCODE_TABLE[b2];
            encoded[encodedIndex + 1] = ENCODE_TABLE[(temp << 4)];
            encoded[encodedIndex + 2] = (byte) '=';
            encodedIndex = encodedIndex + 3;
            encoded[encodedIndex] = (byte) '=';
        } else if (bitModulus == 16) {
            byte1 = source[srcByte];
            byte2 = source[srcByte + 1];
            temp4 = (byte) (byte2 & 0x0f);
            temp2 = (byte) (byte1 & 0x03);
            temp = (byte) ((byte1 & ~0x7f) == 0 ? byte1 >> 2 : (byte1 >> 2) ^ 0xc0);
            temp1 = (byte) ((byte2 & ~0x7f) == 0 ? byte2 >> 4 : (byte2 >> 4) ^ 0xf0);
            encoded[encodedIndex] = ENCODE_TABLE[temp];
            encoded[encodedIndex + 1] = ENCODE_TABLE[(temp1 | temp2 << 4)];
            encoded[encodedIndex + 2] = ENCODE_TABLE[(temp4 << 2)];
            encodedIndex = encodedIndex + 3;
            encoded[encodedIndex] = (byte) '=';
        }
        // Any line not ended inside the loop gets its CRLF at the very end; in the 3-byte example
        // no break happened, n stays 1, and bytes 4 and 5 become the CRLF.
        if (chunked && (n - 1) < linesCount) {
            System.arraycopy(CRLF, 0, encoded, encoded.length - CRLF.length, CRLF.length);
        }

        return encoded;
    }

    public static byte[] decode(byte[] base64Data) {
        return decodeBytes(base64Data);
    }

    /**
     * Input that holds only padding, or no alphabet characters at all, yields an empty array.
     */
    public static byte[] decodeBytes(byte[] base64Data) {
        base64Data = stripNonBase64(base64Data);
        if (base64Data.length == 0) {
            return new byte[0];
        }
        int numberQuadruple = base64Data.length / 4;
        int lastData = base64Data.length;
        // 计算不含padding+=的base64编码的字符串长度
        while (base64Data[lastData - 1] == '=') {
            if (--lastData == 0) {
                return new byte[0];
            }
        }

        // The output is one byte shorter than the unpadded character count for each group of four,
        // so "TWE=" (lastData 3, one group) gives 2 bytes and "TQ==" gives 1.
        byte[] decodedBytes = new byte[lastData - numberQuadruple];
        byte byte1;
        byte byte2;
        byte byte3;
        byte byte4;
        byte temp1;
        byte temp2;
        byte temp3;
        byte temp4;
        // Only whole groups of four are processed; '=' in the third position means the group
        // yields one byte, and '=' only in the fourth position means two.
        for (int i = 0; i < numberQuadruple; i++) {
            int dataIndex = i * 4;
            temp1 = base64Data[dataIndex + 2];
            temp2 = base64Data[dataIndex + 3];

            byte1 = DECODE_TABLE[base64Data[dataIndex]];
            byte2 = DECODE_TABLE[base64Data[dataIndex + 1]];


            if (temp1 == '=' || temp2 == '=') {// padding present

                if (temp1 == '=') {
                    decodedBytes[i * 3] = (byte) ((byte1 << 2) | (byte2 >> 4));
                } else { // temp1 != '=' && temp2 == '='
                    byte3 = DECODE_TABLE[temp1];
                    decodedBytes[i * 3] = (byte) ((byte1 << 2) | (byte2 >> 4));
                    decodedBytes[i * 3 + 1] = (byte) (((byte2 & 0xf) << 4) | ((byte3 >> 2) & 0xf));
                }
            } else { // Modest case
                temp3 = base64Data[dataIndex + 2];
                temp4 = base64Data[dataIndex + 3];
                byte3 = DECODE_TABLE[temp3];
                byte4 = DECODE_TABLE[temp4];
                decodedBytes[i * 3] = (byte) ((byte1 << 2) | (byte2 >> 4));
                decodedBytes[i * 3 + 1] = (byte) (((byte2 & 0xf) << 4) | ((byte3 >> 2) & 0xf));
                decodedBytes[i * 3 + 2] = (byte) (byte3 << 6 | byte4);

            }
        }

        return decodedBytes;
    }

    /**
     * Copies the accepted bytes into a scratch buffer as long as the input, then trims it to the
     * number of bytes kept.
     */
    public static byte[] stripNonBase64(byte[] data) {
        byte[] decodedData = new byte[data.length];
        int size = 0;

        for (int i = 0; i < data.length; i++) {
            if (isBase64Char(data[i])) {
                decodedData[size++] = data[i];
            }
        }

        byte[] cleanedData = new byte[size];
        System.arraycopy(decodedData, 0, cleanedData, 0, size);
        return cleanedData;
    }
}
