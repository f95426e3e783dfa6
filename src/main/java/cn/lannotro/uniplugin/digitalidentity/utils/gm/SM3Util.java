/*
 * Computes SM3 digests of bytes or UTF-8 text and checks data against a given digest. The private
 * encrypt produces the 32-byte digest and verify recomputes it and compares. The public methods
 * differ only in how they convert input and output (raw bytes, Base64 or hex), and each replaces
 * any failure with an error code.
 */
package cn.lannotro.uniplugin.digitalidentity.utils.gm;

import cn.lannotro.uniplugin.digitalidentity.enums.SecurityAlgorithmErrorCodeConstants;
import cn.lannotro.uniplugin.digitalidentity.utils.ServiceExceptionUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

/**
 * 国密SM3工具类
 */
public class SM3Util {
    /**
     * 加密处理
     *
     * @param srcData 待加密字节数组
     * @return byte[]
     */
    private static byte[] encrypt(byte[] srcData) {
        // A fresh digest per call keeps the static methods free of shared state.
        SM3Digest sm3Digest = new SM3Digest();
        sm3Digest.update(srcData, 0, srcData.length);
        // SM3 output is 256 bits, so this array is always 32 bytes.
        byte[] md = new byte[sm3Digest.getDigestSize()];
        // doFinal writes the digest and resets the digest object.
        sm3Digest.doFinal(md, 0);
        return md;
    }

    /**
     * byte[] 加密
     *
     * @param srcData 等待加密的数据
     * @return 返回加密之后的字节码
     */
    public static byte[] encryptWithByteArray(byte[] srcData) {
        byte[] resultData;
        try {
            resultData = encrypt(srcData);
        } catch (Throwable throwable) {
            // A null srcData or any other failure reaches callers only as GM_SM3_ENCRYPT_ERROR.
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM3_ENCRYPT_ERROR);
        }
        return resultData;
    }

    /**
     * Base64加密
     *
     * @param srcData 加密的数据
     * @return 加密后的结果
     */
    public static String encryptWithBase64(String srcData) {
        String resultData;
        try {
            byte[] bytes = encrypt(srcData.getBytes(StandardCharsets.UTF_8));
            resultData = Base64.encode(bytes);
        } catch (Throwable throwable) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM3_ENCRYPT_ERROR);
        }
        return resultData;
    }

    /**
     * Hex加密
     *
     * @param srcData 加密的数据
     * @return 加密后的结果
     */
    public static String encryptWithHex(String srcData) {
        String resultData;
        try {
            byte[] bytes = encrypt(srcData.getBytes(StandardCharsets.UTF_8));
            // The result is 64 lowercase hex characters, one pair per digest byte.
            resultData = Hex.toHexString(bytes);
        } catch (Throwable throwable) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM3_ENCRYPT_ERROR);
        }
        return resultData;
    }

    /**
     * 验证处理
     *
     * @param srcData    等待验证的数据
     * @param verifyData 验证的数据
     * @return boolean
     */
    private static boolean verify(byte[] srcData, byte[] verifyData) {
        byte[] encryptResult = encrypt(srcData);
        // Arrays.equals gives false when the lengths differ, so a truncated or over-long expected
        // digest never matches.
        return Arrays.equals(encryptResult, verifyData);
    }

    /**
     * byte[] 验证
     *
     * @param srcData    等待验证的数据
     * @param verifyData 验证的数据
     * @return 返回
     */
    public static boolean verifyWithByteArray(byte[] srcData, byte[] verifyData) {
        boolean verifyResult;
        try {
            verifyResult = verify(srcData, verifyData);
        } catch (Throwable throwable) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM3_VERIFY_ERROR);
        }
        return verifyResult;
    }

    /**
     * Base64 验证
     *
     * @param srcData    等待验证的数据
     * @param verifyData 验证的数据
     * @return boolean
     */
    public static boolean verifyWithBase64(String srcData, String verifyData) {
        boolean verifyResult;
        try {
            verifyResult = verify(srcData.getBytes(StandardCharsets.UTF_8), Base64.decode(verifyData));
        } catch (Throwable throwable) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM3_VERIFY_ERROR);
        }
        return verifyResult;
    }

    /**
     * Hex 验证
     *
     * @param srcData    等待验证的数据
     * @param verifyData 验证的数据
     * @return boolean
     */
    public static boolean verifyWithHex(String srcData, String verifyData) {
        boolean verifyResult;
        try {
            // The expected value is decoded to bytes before comparing, so an uppercase hex digest
            // matches as well as the lowercase form from encryptWithHex.
            verifyResult = verify(srcData.getBytes(StandardCharsets.UTF_8), Hex.decode(verifyData));
        } catch (Throwable throwable) {
            // Malformed hex or Base64 surfaces as GM_SM3_VERIFY_ERROR rather than false.
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM3_VERIFY_ERROR);
        }
        return verifyResult;
    }

}
