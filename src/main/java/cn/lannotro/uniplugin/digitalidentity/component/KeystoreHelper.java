/*
 * Encrypts strings with AES/CBC/PKCS7 using one key kept in AndroidKeyStore under a fixed alias
 * and created on first use. encrypt lets the cipher choose a random IV and returns it with the
 * ciphertext, and the Hex variants add lowercase hex strings. finalEncrypt packs the result as
 * "cipherHex-ivHex"; finalDecrypt splits on "-" and reverses it. Hex never contains "-". Every
 * failure inside the try blocks is rethrown as a ServiceException carrying F_KEY_STORE_ERROR.
 */
package cn.lannotro.uniplugin.digitalidentity.component;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import cn.lannotro.uniplugin.digitalidentity.enums.GlobalErrorCodeConstants;
import cn.lannotro.uniplugin.digitalidentity.utils.ServiceExceptionUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.util.encoders.Hex;

public class KeystoreHelper {
    // 定义密钥别名
    private static final String KEY_ALIAS = "LannotroPluginDigitalIdentityKey";

    // 密钥库类型
    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";

    // 转换模式
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/"
            + KeyProperties.ENCRYPTION_PADDING_PKCS7;


    // 获取或创建密钥
    private static SecretKey getOrCreateSecretKey() {
        // Each call reloads the keystore. The first call generates the key, and later calls and
        // restarts reuse it.
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
            // AndroidKeyStore must be loaded, with no parameter, before it can be queried.
            keyStore.load(null);

            // If the alias holds another entry type, the cast throws, and the catch below wraps
            // it.
            if (keyStore.containsAlias(KEY_ALIAS)) {
                // 如果密钥已经存在，获取它
                return ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
            } else {
                // 否则生成新密钥
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER);
                // The key is restricted to CBC and PKCS7 to match TRANSFORMATION and needs no user
                // authentication. Randomized encryption makes the keystore reject a
                // caller-supplied IV, so encrypt must let the cipher choose one.
                keyGenerator.init(new KeyGenParameterSpec.Builder(
                        KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .setUserAuthenticationRequired(false)
                            .setRandomizedEncryptionRequired(true) // 设置为true保证每次加密的IV不同
                        .build());
                return keyGenerator.generateKey();
            }
        } catch (Exception e) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.F_KEY_STORE_ERROR, e.getClass()+ ": "+ e.getMessage());
        }
    }

    // 加密方法
    public static EncryptionResult encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            // 初始化加密器，系统会自动生成IV
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey());

            // 获取系统生成的IV
            byte[] iv = cipher.getIV();

            // 执行加密
            byte[] encryptedData = cipher.doFinal(data);

            // 返回结果
            return new EncryptionResult(encryptedData, null, iv, null);
        } catch (Exception e) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.F_KEY_STORE_ERROR, e.getClass()+ ": "+ e.getMessage());
        }
    }
    // 加密方法
    public static EncryptionResult encryptWithHex(String originData) {
        // Outside any try, so a null originData throws a plain NullPointerException, not a
        // ServiceException.
        EncryptionResult encryptionResult = encrypt(originData.getBytes(StandardCharsets.UTF_8));

        // 返回结果
        return new EncryptionResult(
                encryptionResult.encryptedData,
                Hex.toHexString(encryptionResult.encryptedData),
                encryptionResult.iv,
                Hex.toHexString(encryptionResult.iv));
    }

    // 解密方法
    public static byte[] decrypt(EncryptionResult encryptionResult) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            // 使用保存的IV初始化解密器
            IvParameterSpec ivSpec = new IvParameterSpec(encryptionResult.iv);
            // The IV must be the 16 bytes produced at encryption. If the key was removed, a new
            // one is generated and doFinal fails.
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), ivSpec);

            // 执行解密
            return cipher.doFinal(encryptionResult.encryptedData);
        } catch (Exception e) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.F_KEY_STORE_ERROR, e.getClass()+ ": "+ e.getMessage());
        }
    }

    // 解密方法
    public static String decryptWithHex(EncryptionResult encryptionResult) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            // Reads only the hex fields; the byte fields may be null here.
            IvParameterSpec ivSpec = new IvParameterSpec(Hex.decode(encryptionResult.ivHex));
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), ivSpec);
            byte[] decryptBytes = cipher.doFinal(Hex.decode(encryptionResult.encryptedDataHex));
            // UTF-8 mirrors encryptWithHex.
            return new String(decryptBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.F_KEY_STORE_ERROR, e.getClass()+ ": "+ e.getMessage());
        }
    }


    public static String finalEncrypt(String originData){
        EncryptionResult encryptionResult = encryptWithHex(originData);
        // For example, "hello" pads to one 16-byte block, giving 32 hex characters, a "-", and the
        // 32-hex-character IV: 65 characters in all.
        return encryptionResult.encryptedDataHex + "-" + encryptionResult.ivHex;
    }
    public static String finalDecrypt(String data){
        try {
            // Input without "-" makes split[1] throw, and the catch wraps it. Parts after the
            // second are ignored.
            String[] split=data.split("-");
            EncryptionResult encryptionResult=new EncryptionResult(null, split[0], null, split[1]);
            return decryptWithHex(encryptionResult);
        } catch (Exception e) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.F_KEY_STORE_ERROR, e.getClass()+ ": "+ e.getMessage());
        }
    }

    // 加密结果类，包含加密数据和IV
    public static class EncryptionResult {
        /**
         * encrypt fills only the byte fields, encryptWithHex fills all four, and finalDecrypt
         * fills only the hex ones.
         */
        public final byte[] encryptedData;
        public final String encryptedDataHex;
        public final byte[] iv;
        public final String ivHex;


        /**
         * Nothing is validated, and any field may be null.
         */
        public EncryptionResult(byte[] encryptedData,String encryptedDataHex, byte[] iv,String ivHex) {
            this.encryptedData = encryptedData;
            this.encryptedDataHex = encryptedDataHex;
            this.iv = iv;
            this.ivHex = ivHex;
        }
    }

}
