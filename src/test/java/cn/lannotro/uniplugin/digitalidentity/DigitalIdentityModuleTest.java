package cn.lannotro.uniplugin.digitalidentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cn.lannotro.uniplugin.digitalidentity.utils.gm.SM2Util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import java.lang.reflect.Method;

import keystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class DigitalIdentityModuleTest {

    private DigitalIdentityModule module;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShadowBiometricManager biometricManager = Shadow.extract(activity.getSystemService(BiometricManager.class));
        biometricManager.setCanAuthenticate(true);
        biometricManager.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_WEAK
                | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
        module = new DigitalIdentityModule();
        module.mUniSDKInstance = new AbsSDKInstance(activity) {
        };
    }

    /** 按名称调用模块方法，生物认证弹窗出现时验证通过，返回回调结果 */
    private JSONObject call(String method, Object... keyValues) throws Exception {
        JSONObject args = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        JSONObject[] result = new JSONObject[1];
        Method target = DigitalIdentityModule.class.getMethod(method, JSONObject.class,
                io.dcloud.feature.uniapp.bridge.UniJSCallback.class);
        target.invoke(module, args, (io.dcloud.feature.uniapp.bridge.UniJSCallback) data -> result[0] = (JSONObject) data);
        shadowOf(Looper.getMainLooper()).idle();
        if (result[0] == null && ShadowBiometricPrompt.getCurrentPrompt() != null) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(method + " gave no answer", result[0]);
        return result[0];
    }

    @Test
    public void getIdentityApplyDataSignsTheApplyData() throws Exception {
        assertEquals("0", call("initSDK", "isTestEnv", true).getString("code"));
        assertEquals("0", call("setUser", "userId", "u1").getString("code"));
        JSONObject answer = call("getIdentityApplyData", "name", "张三", "idNumber", "110101199001011234",
                "photoData", "cGhvdG8=", "authMode", "M68");
        assertEquals(answer.toJSONString(), "0", answer.getString("code"));
        JSONObject data = answer.getJSONObject("data");
        String signRawData = "authApplyRetainData=" + data.getString("authApplyRetainData")
                + "&authMode=M68&deviceData=" + data.getString("deviceData")
                + "&publicKey=" + data.getString("publicKey")
                + "&salt=lannotro-digital-identity-sdk-sign-salt";
        assertTrue(SM2Util.signVerifyWithHex(data.getString("publicKey"), signRawData, data.getString("personSign")));
    }
}
