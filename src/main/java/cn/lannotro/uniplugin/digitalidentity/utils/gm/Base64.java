/*
 * Thin wrapper over Bouncy Castle's Base64 codec, so callers share one encoding.
 */
package cn.lannotro.uniplugin.digitalidentity.utils.gm;

/**
 * Base64 编解码，由 Bouncy Castle 完成
 */
public class Base64 {

    /**
     * 编码
     *
     * @param data 数据
     * @return Base64 字符串
     */
    public static String encode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.toBase64String(data);
    }

    /**
     * 解码
     *
     * @param data Base64 字符串
     * @return 数据
     */
    public static byte[] decode(String data) {
        // Bouncy Castle throws a runtime exception on malformed input rather than returning null.
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }
}
