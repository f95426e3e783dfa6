/*
 * Encrypts data with a fresh random SM4 key and IV, then protects that 32-byte key and IV with SM2
 * under a hex public key on the sm2p256v1 curve, emitting the SM2 block followed by the SM4
 * ciphertext. Decryption reverses this: it splits the input at SM2_BLOCK_SIZE, recovers key and IV
 * with a hex private key, and SM4-decrypts the remainder. The public entry points take bytes,
 * Base64 or hex text, and each maps any failure to a service exception with an encrypt or decrypt
 * error code, without the original cause.
 */
package cn.lannotro.uniplugin.digitalidentity.utils.gm;

import cn.lannotro.uniplugin.digitalidentity.enums.SecurityAlgorithmErrorCodeConstants;
import cn.lannotro.uniplugin.digitalidentity.utils.RandomUtil;
import cn.lannotro.uniplugin.digitalidentity.utils.ServiceExceptionUtil;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM2 SM4 混合加密方式
 */
public class AnicertMixCrypto {

    public static final int KEY_SIZE = 16;
    public static final int IV_SIZE = 16;
    /**
     * Length of the SM2 section at the head of mixed ciphertext; mixDecrypt splits there, so it
     * must equal what sm2Encrypt yields for the 32-byte key and IV.
     */
    public static final int SM2_BLOCK_SIZE = 129;

    private static byte[] mixEncrypt(String publicKeyHex, byte[] srcData) {
        try {
            byte[] sm4Key = SM4Utils.generateKey();
            byte[] iv = randomIv().getIV();
            SecureRandom random = new SecureRandom();
            // Both arrays are overwritten in place with SecureRandom bytes; mixDecrypt takes the
            // key as the first KEY_SIZE bytes, so generateKey's array must be 16 long for the
            // split to line up.
            random.nextBytes(sm4Key);
            random.nextBytes(iv);
            byte[] encryptedData = SM4Utils.encrypt(sm4Key, iv, srcData);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Key first, then IV: mixDecrypt reads bytes 0 to 15 as the key and 16 to 31 as the
            // IV.
            outputStream.write(sm4Key);
            outputStream.write(iv);
            byte[] keyAndIv = outputStream.toByteArray();
            // SM2 only ever encrypts these 32 bytes; the payload itself, whatever its size, goes
            // through SM4.
            byte[] encryptedKeyAndIv = sm2Encrypt(publicKeyHex, keyAndIv);
            // The buffer is reused here. keyAndIv is unaffected because toByteArray returned a
            // separate copy.
            outputStream.reset();
            outputStream.write(encryptedKeyAndIv);
            // Layout is SM2 block then SM4 ciphertext, with no length fields between them.
            outputStream.write(encryptedData);
            return outputStream.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(String.format("混合加密时出现异常: %s", e.getMessage()), e);
        }
    }

    /**
     * 混合加密
     *
     * @param publicKeyHex SM2 公钥的 HEX 编码
     * @param srcData      将要加密的数据
     * @return 密文
     */
    public static byte[] mixEncryptWithByteArray(String publicKeyHex, byte[] srcData) {
        try {
            // Catches Throwable, so errors from mixEncrypt as well as any other failure surface as
            // the one encrypt error code.
            return mixEncrypt(publicKeyHex, srcData);
        } catch (Throwable e) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM4_WITH_SM2_ENCRYPT_ERROR);
        }
    }

    /**
     * 混合加密
     *
     * @param publicKeyHex SM2 公钥的 HEX 编码
     * @param srcData      将要加密的字符串
     * @return 密文
     */
    public static String mixEncryptWithBase64(String publicKeyHex, String srcData) {
        try {
            // The string is encrypted as UTF-8; mixDecryptWithBase64 reverses both steps.
            return Base64.encode(mixEncrypt(publicKeyHex, srcData.getBytes(StandardCharsets.UTF_8)));
        } catch (Throwable e) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM4_WITH_SM2_ENCRYPT_ERROR);
        }
    }

    /**
     * 混合加密
     *
     * @param publicKeyHex SM2 公钥的 HEX 编码
     * @param srcData      将要加密的字符串
     * @return 密文
     */
    public static String mixEncryptWithHex(String publicKeyHex, String srcData) {
        try {
            // Bouncy Castle Hex gives lowercase hex, which Hex.decode in mixDecryptWithHex
            // accepts.
            return Hex.toHexString(mixEncrypt(publicKeyHex, srcData.getBytes(StandardCharsets.UTF_8)));
        } catch (Throwable e) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM4_WITH_SM2_ENCRYPT_ERROR);
        }
    }

    private static byte[] mixDecrypt(String privateKeyHex, byte[] srcByteData) {
        try {
            // Input shorter than SM2_BLOCK_SIZE is zero-filled by copyOfRange, so it fails in SM2
            // decryption rather than with an index error.
            byte[] keyAndIv = sm2Decrypt(privateKeyHex, Arrays.copyOfRange(srcByteData, 0, SM2_BLOCK_SIZE));
            // Example for a 200-byte input: bytes 0 to 128 go to SM2, the recovered 32 bytes split
            // into key 0..15 and IV 16..31, and bytes 129 to 199 are SM4-decrypted.
            return SM4Utils.decrypt(
                    Arrays.copyOfRange(keyAndIv, 0, KEY_SIZE),
                    Arrays.copyOfRange(keyAndIv, KEY_SIZE, KEY_SIZE + IV_SIZE),
                    Arrays.copyOfRange(srcByteData, SM2_BLOCK_SIZE, srcByteData.length));
        } catch (Exception e) {
            throw new RuntimeException("混合加密解密发生错误", e);
        }
    }

    public static byte[] mixDecryptWithByteArray(String privateKeyHex, byte[] srcEncrypted) {
        try {
            return mixDecrypt(privateKeyHex, srcEncrypted);
        } catch (Throwable e) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM4_WITH_SM2_DECRYPT_ERROR);
        }
    }

    public static String mixDecryptWithBase64(String privateKeyHex, String srcEncrypted) {
        try {
            // Decoding happens inside the try, so its failures also surface as the decrypt error
            // code.
            byte[] srcByteData = Base64.decode(srcEncrypted);
            byte[] decryptedBytes = mixDecrypt(privateKeyHex, srcByteData);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM4_WITH_SM2_DECRYPT_ERROR);
        }
    }

    /**
     * 解密 HEX 格式密文
     *
     * @param privateKeyHex SM2 私钥的 HEX 编码
     * @param srcEncrypted  密文
     * @return 明文
     */
    public static String mixDecryptWithHex(String privateKeyHex, String srcEncrypted) {
        try {
            byte[] srcByteData = Hex.decode(srcEncrypted);
            // Bytes are decoded as UTF-8, matching how mixEncryptWithHex encoded the text.
            return new String(mixDecrypt(privateKeyHex, srcByteData), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM4_WITH_SM2_DECRYPT_ERROR);
        }
    }

    private static byte[] sm2Encrypt(String publicKeyHex, byte[] srcData) {
        X9ECParameters gmParams = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domainParams = new ECDomainParameters(gmParams.getCurve(), gmParams.getG(), gmParams.getN());
        // decodePoint expects an encoded curve point, compressed or uncompressed, so the hex must
        // be a point encoding, not a raw coordinate.
        ECPoint publicKeyPoint = gmParams.getCurve().decodePoint(Hex.decode(publicKeyHex));
        ECPublicKeyParameters publicKeySpec = new ECPublicKeyParameters(publicKeyPoint, domainParams);
        SM2EngineExtend sm2Engine = new SM2EngineExtend();
        // A fresh SecureRandom per call makes repeated encryptions of the same key and IV produce
        // different output.
        sm2Engine.init(true, SM2EngineExtend.CIPHERMODE_NORM, new ParametersWithRandom(publicKeySpec, new SecureRandom()));
        try {
            return sm2Engine.processBlock(srcData, 0, srcData.length);
        } catch (Exception e) {
            throw new RuntimeException(String.format("SM2加密时出现异常: %s", e.getMessage()), e);
        }
    }

    private static byte[] sm2Decrypt(String privateKeyHex, byte[] srcByteData) {
        X9ECParameters gmParams = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domainParams = new ECDomainParameters(gmParams.getCurve(), gmParams.getG(), gmParams.getN());
        // The private key is read as a base-16 scalar on the same curve the public key used.
        BigInteger privateKeyValue = new BigInteger(privateKeyHex, 16);
        ECPrivateKeyParameters privateKeySpec = new ECPrivateKeyParameters(privateKeyValue, domainParams);
        SM2EngineExtend sm2Engine = new SM2EngineExtend();
        // Decryption needs no randomness, so the key parameters are passed directly.
        sm2Engine.init(false, SM2EngineExtend.CIPHERMODE_NORM, privateKeySpec);
        try {
            return sm2Engine.processBlock(srcByteData, 0, srcByteData.length);
        } catch (Exception e) {
            throw new RuntimeException(String.format("SM2解密时出现异常: %s", e.getMessage()), e);
        }
    }

    public static IvParameterSpec randomIv() {
        // All seed characters are ASCII, so the 16 characters give exactly 16 bytes for the IV.
        return parseIv(randomString(IV_SIZE).getBytes(), 0, IV_SIZE);
    }

    private static IvParameterSpec parseIv(byte[] iv, int offset, int len) {
        return new IvParameterSpec(iv, offset, len);
    }

    private static String randomString(int len) {
        // Characters come from RandomUtil, which picks each index uniformly with
        // ThreadLocalRandom.
        return RandomUtil.randomString("1234567890abcdefABCDEF-/=+_", len);
    }

}
