/*
 * SM4 helpers over a private Bouncy Castle provider. generateKey produces a random key, and
 * encrypt and decrypt both go through doFinal. Each helper maps any failure to a ServiceException
 * carrying its own error code and drops the original cause.
 */
package cn.lannotro.uniplugin.digitalidentity.utils.gm;

import cn.lannotro.uniplugin.digitalidentity.common.ErrorCode;
import cn.lannotro.uniplugin.digitalidentity.enums.SecurityAlgorithmErrorCodeConstants;
import cn.lannotro.uniplugin.digitalidentity.utils.ServiceExceptionUtil;

import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 国密SM4工具类（CBC 模式，带填充）
 */
public class SM4Utils {

    /**
     * 直接使用 Bouncy Castle 的实例，不依赖系统中注册的同名 BC 提供者
     */
    private static final Provider PROVIDER = new BouncyCastleProvider();
    private static final String ALGORITHM_NAME = "SM4";
    private static final int KEY_SIZE = 128;

    /**
     * 生成随机密钥
     *
     * @return 16 字节密钥
     */
    public static byte[] generateKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM_NAME, PROVIDER);
            // 128 bits gives the 16-byte key that encrypt and decrypt expect.
            keyGenerator.init(KEY_SIZE, new SecureRandom());
            return keyGenerator.generateKey().getEncoded();
        } catch (Exception e) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM4_GENERATE_KEY_ERROR);
        }
    }

    /**
     * 加密
     *
     * @param key  16 字节密钥
     * @param iv   16 字节向量
     * @param data 明文
     * @return 密文
     */
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, key, iv, data, SecurityAlgorithmErrorCodeConstants.GM_SM4_ENCRYPT_ERROR);
    }

    /**
     * 解密
     *
     * @param key  16 字节密钥
     * @param iv   16 字节向量
     * @param data 密文
     * @return 明文
     */
    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, key, iv, data, SecurityAlgorithmErrorCodeConstants.GM_SM4_DECRYPT_ERROR);
    }

    private static byte[] doFinal(int mode, byte[] key, byte[] iv, byte[] data, ErrorCode errorCode) {
        try {
            // A new Cipher is built on every call, so no cipher state is shared between callers or
            // threads.
            Cipher cipher = Cipher.getInstance(SM4Algorithm.CBC_PKCS5PADDING.getValue(), PROVIDER);
            // A key or IV that is not 16 bytes fails here and surfaces as the mode's error code.
            // With block padding, a 20-byte plaintext becomes 32 bytes of ciphertext, and a
            // 16-byte plaintext also becomes 32.
            cipher.init(mode, new SecretKeySpec(key, ALGORITHM_NAME), new IvParameterSpec(iv));
            // Decrypting with the wrong key usually fails the padding check here and is reported
            // as the decrypt error code.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw ServiceExceptionUtil.exception(errorCode);
        }
    }
}
