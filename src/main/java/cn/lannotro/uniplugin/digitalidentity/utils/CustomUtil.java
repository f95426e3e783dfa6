/*
 * Two reversible byte transforms that return new arrays: pairwise byte swapping and repeating-key
 * XOR.
 */
package cn.lannotro.uniplugin.digitalidentity.utils;

import java.nio.charset.StandardCharsets;

public class CustomUtil {

    /**
     * 交换奇偶数位
     *
     * @param data 数据
     * @return 奇偶数位交换结果
     */
    public static byte[] swapOddEvenBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }
        // Works on a clone so the input stays unchanged; with odd length the last byte has no
        // partner and stays put, e.g. {1,2,3} becomes {2,1,3}.
        byte[] swapped = data.clone();
        for (int i = 0; i < data.length - 1; i += 2) {
            byte temp = swapped[i];
            swapped[i] = swapped[i + 1];
            swapped[i + 1] = temp;
        }
        return swapped;
    }

    /**
     * 与密钥进行异或
     *
     * @param data 数据
     * @param key  密钥
     * @return 与密钥异或后的结果
     */
    public static byte[] xorWithKey(byte[] data, String key) {
        if (data == null || key == null || key.isEmpty()) {
            return data;
        }
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] xored = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats cyclically: with a two-byte key, data bytes 0..4 use key bytes
            // 0,1,0,1,0; applying it twice restores the data.
            xored[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return xored;
    }

}
