/*
 * Stand-in for the identity platform, a server that is not in this code and can't be had here. It
 * holds the private key of test_public_key and answers getIdentityApplyData's data as the
 * platform would: it checks personSign, reads randomUUID from deviceData, issues a pid and a
 * keyIndex and signs them in the form setIdentityApplyResult verifies.
 */
package platform;

import cn.lannotro.uniplugin.digitalidentity.utils.gm.AnicertMixCrypto;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.SM2Util;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class IdentityPlatform {

    /**
     * 与 res/values/strings.xml 中 test_public_key 对应的私钥
     */
    public static final String PRIVATE_KEY = "d559b4d75ec7d8331d4649bef799b8e835814a07c1c4a7c40f3c73f2c89711bd";

    /**
     * 插件与平台约定的签名盐值
     */
    private static final String SIGN_SALT = "lannotro-digital-identity-sdk-sign-salt";

    private final AtomicInteger nextKeyIndex = new AtomicInteger(1);

    /**
     * 受理申领
     *
     * @param applyData getIdentityApplyData 返回的 data
     * @return pid、keyIndex 和平台签名 sdkSign，即 setIdentityApplyResult 的参数
     */
    public JSONObject issue(JSONObject applyData) {
        String publicKey = applyData.getString("publicKey");
        String deviceData = applyData.getString("deviceData");
        String signRawData = "authApplyRetainData=" + applyData.getString("authApplyRetainData")
                + "&authMode=" + applyData.getString("authMode")
                + "&deviceData=" + deviceData
                + "&publicKey=" + publicKey
                + "&salt=" + SIGN_SALT;
        if (!SM2Util.signVerifyWithHex(publicKey, signRawData, applyData.getString("personSign"))) {
            throw new IllegalArgumentException("personSign 验证失败");
        }
        String randomUUID = JSONObject.parseObject(AnicertMixCrypto.mixDecryptWithHex(PRIVATE_KEY, deviceData))
                .getString("randomUUID");
        String pid = UUID.randomUUID().toString().replace("-", "");
        String keyIndex = String.valueOf(nextKeyIndex.getAndIncrement());
        JSONObject result = new JSONObject();
        result.put("pid", pid);
        result.put("keyIndex", keyIndex);
        result.put("sdkSign", SM2Util.signWithHex(PRIVATE_KEY,
                "keyIndex=" + keyIndex + "&pid=" + pid + "&randomUUID=" + randomUUID + "&salt=" + SIGN_SALT));
        return result;
    }
}
