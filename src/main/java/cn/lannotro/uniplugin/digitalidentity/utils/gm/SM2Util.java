/*
 * Signs and verifies data with SM2 on the sm2p256v1 curve, and generates SM2 key pairs as hex
 * strings, using the Bouncy Castle lightweight API. Each public sign or verify method only
 * converts its inputs and output (raw bytes, UTF-8 text, Base64 or hex) and hands the real work to
 * the private sign or signVerify. Both of those rebuild the curve domain parameters on every call
 * and use the same fixed ID bytes, so a signature made here verifies only against that ID. Keys
 * from getSm2Keys are in the formats these methods parse: the private key is a hex scalar and the
 * public key is a hex-encoded curve point.
 */
package cn.lannotro.uniplugin.digitalidentity.utils.gm;

import cn.lannotro.uniplugin.digitalidentity.enums.SecurityAlgorithmErrorCodeConstants;
import cn.lannotro.uniplugin.digitalidentity.utils.ServiceExceptionUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM2工具类
 */
public class SM2Util {

    static {
        // Runs once when the class loads; addProvider leaves the provider list unchanged if Bouncy
        // Castle is already installed.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 签名
     *
     * @param privateKeyHex 私钥Hex
     * @param srcData       待签名的数据
     * @return 生成的签名
     */
    private static byte[] sign(String privateKeyHex, byte[] srcData) {
        //加载曲线参数
        X9ECParameters x9ECParameters = GMNamedCurves.getByName("sm2p256v1");
        //构建ECC 算法参数
        ECDomainParameters ecDomainParameters = new ECDomainParameters(x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN());
        //16进制字符串-->大整数
        BigInteger privateKeyD = new BigInteger(privateKeyHex, 16);
        //私钥参数
        ECPrivateKeyParameters privateKeyParameters = new ECPrivateKeyParameters(privateKeyD, ecDomainParameters);

        // A new signer is built on every call because SM2Signer keeps digest state between init,
        // update and generate; this keeps the static method usable from several threads at once.
        SM2Signer signer = new SM2Signer();

        try {
            // The random source supplies the per-signature nonce, so signing the same data twice
            // with the same key gives different signature bytes, and both still verify.
            CipherParameters param = new ParametersWithRandom(privateKeyParameters, SecureRandom.getInstance("SHA1PRNG"));
            // The ID bytes are mixed into the hash that gets signed, so signVerify must pass
            // exactly the same bytes or every check returns false.
            ParametersWithID withID = new ParametersWithID(param, Strings.toByteArray("1234567812345678"));
            // True selects signing mode; init must come before update, because it resets the
            // signer and prepares its digest from the key and ID.
            signer.init(true, withID);
        } catch (NoSuchAlgorithmException e) {
            // Only reached if the runtime has no SHA1PRNG; the public wrappers then replace this
            // with the sign error code.
            throw new RuntimeException("签名时出现异常", e);
        }

        // The whole array is fed in; a null srcData throws here and reaches callers as the sign
        // error code.
        signer.update(srcData, 0, srcData.length);
        try {
            return signer.generateSignature();
        } catch (CryptoException e) {
            throw new RuntimeException("SM2算法生成签名失败", e);
        }
    }

    /**
     * 生成签名
     *
     * @param privateKeyHex 私钥Hex
     * @param srcData       待签名的数据
     * @return byte[] 签名
     */
    public static byte[] signWithByteArray(String privateKeyHex, byte[] srcData) {
        byte[] signature;
        try {
            signature = sign(privateKeyHex, srcData);
        } catch (Throwable throwable) {
            // Any failure, including bad hex, a null argument or an unknown algorithm, is turned
            // into GM_SM2_SIGN_ERROR, so callers see only the error code.
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM2_SIGN_ERROR);
        }
        return signature;
    }

    /**
     * 生成签名Base64
     *
     * @param privateKeyHex 私钥
     * @param srcData       待签名的数据
     * @return base64 签名
     */
    public static String signWithBase64(String privateKeyHex, String srcData) {
        String signature;
        try {
            // The text is encoded as UTF-8, so a check through signVerifyWithBase64 or
            // signVerifyWithHex must start from the same string.
            byte[] sign = sign(privateKeyHex, srcData.getBytes(StandardCharsets.UTF_8));
            signature = Base64.encode(sign);
        } catch (Throwable throwable) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM2_SIGN_ERROR);
        }
        return signature;
    }

    /**
     * 生成签名Hex
     *
     * @param privateKeyHex 私钥
     * @param srcData       待签名的数据
     * @return hex 签名
     */
    public static String signWithHex(String privateKeyHex, String srcData) {
        String signature;
        try {
            byte[] sign = sign(privateKeyHex, srcData.getBytes(StandardCharsets.UTF_8));
            // Hex.toHexString gives lowercase hex, two characters per signature byte.
            signature = Hex.toHexString(sign);
        } catch (Throwable throwable) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM2_SIGN_ERROR);
        }
        return signature;
    }

    /**
     * 验签
     *
     * @param publicKeyHex 公钥hex
     * @param srcData      验签的数据
     * @param sign         签名
     * @return boolean
     */
    private static boolean signVerify(String publicKeyHex, byte[] srcData, byte[] sign) {
        X9ECParameters x9ECParameters = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters ecDomainParameters = new ECDomainParameters(x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN());

        // Accepts the compressed form (33 bytes, 66 hex chars, prefix 02 or 03) or the
        // uncompressed form (65 bytes, 130 hex chars, prefix 04); an encoding the curve cannot
        // decode throws.
        ECPoint publicKey = x9ECParameters.getCurve().decodePoint(Hex.decode(publicKeyHex));

        ECPublicKeyParameters publicKeyParameters = new ECPublicKeyParameters(publicKey, ecDomainParameters);
        SM2Signer signer = new SM2Signer();

        ParametersWithID withID = new ParametersWithID(publicKeyParameters, Strings.toByteArray("1234567812345678"));

        // False selects verification mode, which needs no random source.
        signer.init(false, withID);
        signer.update(srcData, 0, srcData.length);
        // A false result means the signature does not match this data, key and ID.
        return signer.verifySignature(sign);
    }

    /**
     * 验签
     *
     * @param publicKeyHex  公钥
     * @param signatureData 验签的数据
     * @param sign          签名 byte[]
     * @return boolean
     */
    public static boolean signVerifyWithByteArray(String publicKeyHex, byte[] signatureData, byte[] sign) {
        boolean verify;
        try {
            verify = signVerify(publicKeyHex, signatureData, sign);
        } catch (Throwable throwable) {
            // Exceptions become GM_SM2_SIGN_VERIFY_ERROR, so a thrown error means the input could
            // not be processed, while false means it was processed and did not match.
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM2_SIGN_VERIFY_ERROR);
        }
        return verify;
    }

    /**
     * 验签
     *
     * @param publicKeyHex  公钥
     * @param signatureData 验签的数据
     * @param sign          签名 base64
     * @return boolean
     */
    public static boolean signVerifyWithBase64(String publicKeyHex, String signatureData, String sign) {
        boolean verify;
        try {
            verify = signVerify(publicKeyHex, signatureData.getBytes(StandardCharsets.UTF_8), Base64.decode(sign));
        } catch (Throwable throwable) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM2_SIGN_VERIFY_ERROR);
        }
        return verify;
    }

    /**
     * 验签
     *
     * @param publicKeyHex  公钥
     * @param signatureData 验签的数据
     * @param sign          签名 hex
     * @return boolean
     */
    public static boolean signVerifyWithHex(String publicKeyHex, String signatureData, String sign) {
        boolean verify;
        try {
            verify = signVerify(publicKeyHex, signatureData.getBytes(StandardCharsets.UTF_8), Hex.decode(sign));
        } catch (Throwable throwable) {
            throw ServiceExceptionUtil.exception(SecurityAlgorithmErrorCodeConstants.GM_SM2_SIGN_VERIFY_ERROR);
        }
        return verify;
    }

    /**
     * 生成公私钥
     *
     * @param compress 是否对公钥进行压缩
     * @return PairKey
     */
    public static PairKey getSm2Keys(boolean compress) {
        X9ECParameters x9ECParameters = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters ecDomainParameters = new ECDomainParameters(x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN());

        //椭圆曲线密钥对生成器
        ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();

        //随机数
        try {
            //以曲线参数和随机源初始化生成器
            keyPairGenerator.init(new ECKeyGenerationParameters(ecDomainParameters, SecureRandom.getInstance("SHA1PRNG")));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("生成公私钥对时出现异常:", e);
        }

        //生成密钥对
        AsymmetricCipherKeyPair keyPair = keyPairGenerator.generateKeyPair();
        // ECKeyPairGenerator returns EC parameter objects, which is what allows these casts.
        ECPublicKeyParameters publicKeyParameters = (ECPublicKeyParameters) keyPair.getPublic();
        // With compress true the point is 33 bytes (66 hex chars), otherwise 65 bytes (130 hex
        // chars); signVerify accepts either.
        String publicKeyHex = Hex.toHexString(publicKeyParameters.getQ().getEncoded(compress));
        ECPrivateKeyParameters privateKeyParameters = (ECPrivateKeyParameters) keyPair.getPrivate();
        // Always 64 hex chars: exportPrivateKey decodes the key as hex bytes, which an odd-length
        // string from toString(16) would break.
        String privateKeyHex = String.format("%064x", privateKeyParameters.getD());
        // The private key comes first in the constructor, then the public key.
        return new PairKey(privateKeyHex, publicKeyHex);
    }
}
