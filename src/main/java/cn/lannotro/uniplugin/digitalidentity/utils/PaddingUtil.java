/*
 * Pads a UTF-8 string to a whole number of blocks in PKCS#7 style.
 */
package cn.lannotro.uniplugin.digitalidentity.utils;

import java.nio.charset.StandardCharsets;

public class PaddingUtil {

    public static byte[] pkcs7Padding(String data, int blockSize) {
        byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        // Always adds 1 to blockSize bytes: 20 bytes with block 16 gets 12 bytes of value 12,
        // while 32 bytes gets a full extra block of 16s.
        int paddingLength = blockSize - (dataBytes.length % blockSize);
        byte[] paddingBytes = new byte[paddingLength];
        for (int i = 0; i < paddingLength; i++) {
            paddingBytes[i] = (byte) paddingLength;
        }
        byte[] padded = new byte[dataBytes.length + paddingLength];
        System.arraycopy(dataBytes, 0, padded, 0, dataBytes.length);
        System.arraycopy(paddingBytes, 0, padded, dataBytes.length, paddingLength);
        return padded;
    }

}
