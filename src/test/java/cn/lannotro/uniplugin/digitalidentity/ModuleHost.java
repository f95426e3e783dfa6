/*
 * Base for Robolectric tests that builds the module the way a host app would. Each test gets a new
 * FragmentActivity, a biometric manager that reports weak biometrics or a device credential as
 * available, and a DigitalIdentityModule whose page instance wraps that activity. Module methods
 * are called by name through reflection with arguments given as alternating keys and values. start
 * drains the main looper; call also passes any pending biometric prompt; data also requires code
 * "0". applyData, setResult and issued chain initSDK, setUser, getIdentityApplyData and
 * setIdentityApplyResult against the in-memory platform, so they rely on that call order.
 */
package cn.lannotro.uniplugin.digitalidentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import keystore.AndroidKeyStoreProvider;
import platform.IdentityPlatform;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

/**
 * 测试的宿主：与示例宿主一样创建并接入模块（AndroidKeyStore 替身、宿主 Activity、生物认证、身份平台替身）
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleHost {

    protected FragmentActivity activity;
    protected ShadowBiometricManager biometricManager;
    protected DigitalIdentityModule module;
    protected final IdentityPlatform platform = new IdentityPlatform();

    @Before
    public void setUpHost() {
        // The module's keystore work needs the AndroidKeyStore provider before it runs; install
        // skips itself once the provider is registered, so every test after the first reuses the
        // same provider.
        AndroidKeyStoreProvider.install();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Shadow.extract gives the Robolectric shadow behind the system service, which lets the
        // test decide what biometric support the device reports.
        biometricManager = Shadow.extract(activity.getSystemService(BiometricManager.class));
        biometricManager.setCanAuthenticate(true);
        biometricManager.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_WEAK
                | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
        module = new DigitalIdentityModule();
        // The module takes its Context from mUniSDKInstance, so this must be set before any module
        // method is called; the anonymous subclass is needed only because AbsSDKInstance is
        // abstract.
        module.mUniSDKInstance = new AbsSDKInstance(activity) {
        };
    }

    /**
     * Keys sit at even positions and values at odd ones, so args("a", 1, "b", true) gives
     * {"a":1,"b":true}; an odd count fails on the missing last value, and a key that is not a
     * String fails the cast.
     */
    protected static JSONObject args(Object... keyValues) {
        JSONObject args = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return args;
    }

    /** 按名称调用模块方法并让主线程处理完毕；回调结果如 uni-app 的桥一样经过 JSON 文本 */
    protected JSONObject[] start(String method, Object... keyValues) throws Exception {
        // A one-element array lets the lambda store the result; the slot stays null if the module
        // has not answered by the time the looper is idle.
        JSONObject[] answer = new JSONObject[1];
        // The round trip through JSON text gives the test the same plain JSON types a page would
        // receive, rather than the module's own objects.
        UniJSCallback callback = data -> answer[0] = JSONObject.parseObject(JSONObject.toJSONString(data));
        // getMethod finds only public methods taking (JSONObject, UniJSCallback); an exception
        // thrown by the module comes back wrapped in InvocationTargetException.
        DigitalIdentityModule.class.getMethod(method, JSONObject.class, UniJSCallback.class)
                .invoke(module, args(keyValues), callback);
        // Idling runs every task already posted to the main thread, so answers the module posts
        // rather than gives at once are delivered before start returns.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** 调用模块方法；出现生物认证弹窗时像用户一样验证通过 */
    protected JSONObject call(String method, Object... keyValues) throws Exception {
        JSONObject[] answer = start(method, keyValues);
        // A missing answer together with an open prompt means the method is waiting on the user;
        // succeeding the session and idling again lets the callback fire.
        if (answer[0] == null && ShadowBiometricPrompt.getCurrentPrompt() != null) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(method + " gave no answer", answer[0]);
        return answer[0];
    }

    protected JSONObject data(String method, Object... keyValues) throws Exception {
        JSONObject answer = call(method, keyValues);
        assertCode("0", answer);
        return answer.getJSONObject("data");
    }

    protected static void assertCode(String code, JSONObject answer) {
        // The whole answer is the failure message, so a wrong code shows the message and data that
        // came with it.
        assertEquals(answer.toJSONString(), code, answer.getString("code"));
    }

    /** initSDK（测试环境）、setUser 与 getIdentityApplyData，返回申领数据 */
    protected JSONObject applyData() throws Exception {
        data("initSDK", "isTestEnv", true);
        data("setUser", "userId", "u1");
        return data("getIdentityApplyData", "name", "张三", "idNumber", "110101199003071234",
                "photoData", "cGhvdG8=", "authMode", "M68");
    }

    /** 以平台签发结果调用 setIdentityApplyResult，pid 可替换 */
    protected JSONObject setResult(JSONObject result, String pid) throws Exception {
        return call("setIdentityApplyResult", "pid", pid, "keyIndex", result.getString("keyIndex"),
                "sdkSign", result.getString("sdkSign"));
    }

    /** 完成申领并注入平台签发结果，返回平台的签发结果 */
    protected JSONObject issued() throws Exception {
        // issue throws if personSign does not verify, so a bad apply payload fails here, before
        // setIdentityApplyResult is ever called.
        JSONObject result = platform.issue(applyData());
        // Passing the platform's own pid makes this the accepted case; tests that pass another pid
        // call setResult directly.
        assertCode("0", setResult(result, result.getString("pid")));
        return result;
    }
}
