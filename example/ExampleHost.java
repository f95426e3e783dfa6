/*
 * Runs the plugin inside Robolectric the way a uni-app host would. run() reads the sample input
 * and the android section of package.json, starts the app hooks, and builds a FragmentActivity
 * that has biometrics available. It then instantiates the first plugin and calls its methods
 * through call() in a fixed order. That order is required because later calls depend on state set
 * by earlier ones: initSDK before setUser, the apply data and the platform result before any
 * signing or encryption, and an export before the delete and the re-import. Every request and
 * answer is printed.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cn.lannotro.oidhegska.wxapi.WXEntryActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import keystore.AndroidKeyStoreProvider;
import platform.IdentityPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLog;

/**
 * 示例宿主：在 Robolectric 中代替 uni-app 宿主与页面，按 package.json 加载插件并依次调用每个方法。
 * 运行: mvn -B -q -Pexample test [-Dexample.input=example/example.json]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Plugin under test. run() sets it before the first call(), and call() invokes every method on
     * it.
     */
    private UniModule module;

    @Test
    public void run() throws Exception {
        // The input path comes from the example.input system property and falls back to
        // example/example.json. Both files are read relative to the working directory.
        JSONObject input = JSONObject.parseObject(read(System.getProperty("example.input", "example/example.json")));
        JSONObject android = JSONObject.parseObject(read("package.json"))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android");

        // 设备：AndroidKeyStore
        AndroidKeyStoreProvider.install();
        // 应用启动：创建 hooksClass 并调用 onCreate
        Application application = RuntimeEnvironment.getApplication();
        // newInstance needs a public no-argument constructor. A wrong class name in package.json
        // fails here with ClassNotFoundException.
        UniAppHookProxy hooks = (UniAppHookProxy) Class.forName(android.getString("hooksClass")).newInstance();
        hooks.onCreate(application);
        hooks.onSubProcessCreate(application);
        // Prints what the hooks logged under the uni-app tag, so app-start logging shows in the
        // output.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("uni-app")) {
            System.out.println("[log] " + item.msg);
        }

        // 页面：宿主 Activity，设备已录入指纹或设置了锁屏密码
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The shadow decides what the manager reports: authentication available, with weak
        // biometrics or the device credential accepted.
        ShadowBiometricManager biometricManager = Shadow.extract(activity.getSystemService(BiometricManager.class));
        biometricManager.setCanAuthenticate(true);
        biometricManager.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_WEAK
                | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
        // Only the first entry of the plugins array is loaded.
        module = (UniModule) Class.forName(android.getJSONArray("plugins").getJSONObject(0).getString("class")).newInstance();
        // The module reaches the activity through this instance; ErrorPathsTest shows initSDK
        // failing with F000002001 when it is null.
        module.mUniSDKInstance = new AbsSDKInstance(activity) {
        };

        call("initSDK", args(input, "isTestEnv"));
        call("setUser", args(input, "userId"));
        JSONObject applyData = call("getIdentityApplyData", args(input, "name", "idNumber", "photoData", "authMode"))
                .getJSONObject("data");
        // The platform's answer is passed unchanged as the arguments of setIdentityApplyResult.
        call("setIdentityApplyResult", new IdentityPlatform().issue(applyData));
        call("queryUser", new JSONObject());

        // The same object feeds the single and batch calls, and it is later the expected
        // plaintext.
        JSONObject data = args(input, "dataJsonString", "dataFileBase64");
        call("authenticateSign", data);
        call("authenticateSignBatch", list("signRawDataList", data));
        // The encrypted result goes back to authenticateDecrypt as it is, so its field names must
        // match the decrypt arguments.
        JSONObject encrypted = call("authenticateEncrypt", data).getJSONObject("data");
        JSONArray encryptedList = call("authenticateEncryptBatch", list("encryptRawDataList", data))
                .getJSONObject("data").getJSONArray("encryptResultDataList");
        JSONObject decrypted = call("authenticateDecrypt", encrypted).getJSONObject("data");
        System.out.println("decrypted equals input: " + data.equals(decrypted));
        JSONObject batch = new JSONObject();
        batch.put("decryptRawDataList", encryptedList);
        // Only the first result is compared because the batch held one item.
        JSONObject decryptedBatch = call("authenticateDecryptBatch", batch).getJSONObject("data")
                .getJSONArray("decryptResultDataList").getJSONObject(0);
        System.out.println("batch decrypted equals input: " + data.equals(decryptedBatch));

        // Export, delete and import share one password and mode; the queryUser that follows shows
        // whether the import restored the user.
        JSONObject exported = call("exportPrivateKey", args(input, "password", "mode")).getJSONObject("data");
        call("deleteUserData", new JSONObject());
        JSONObject importArgs = args(input, "password", "mode");
        importArgs.put("encryptPrivateKey", exported.getString("encryptPrivateKey"));
        call("importPrivateKey", importArgs);
        call("queryUser", new JSONObject());
        call("silentDeleteUserData", new JSONObject());

        // 微信回到应用时打开的页面
        ComponentName component = new ComponentName(application, WXEntryActivity.class);
        // Throws NameNotFoundException when the manifest does not declare the activity, which
        // stops the run.
        ActivityInfo info = application.getPackageManager().getActivityInfo(component, 0);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(component)).setup();
        System.out.println("WXEntryActivity started (declared in the manifest, exported=" + info.exported + ")");
    }

    /** 按名称调用模块的 @UniJSMethod 方法；出现生物认证弹窗时，像用户一样验证通过 */
    private JSONObject call(String name, JSONObject args) throws Exception {
        System.out.println("-> " + name + " " + args.toJSONString());
        // A one-element array lets the lambda store the answer, since captured locals must be
        // effectively final.
        JSONObject[] answer = new JSONObject[1];
        UniJSCallback callback = data -> {
            // 与 uni-app 的桥一样，结果以 JSON 文本交给页面
            answer[0] = JSONObject.parseObject(JSONObject.toJSONString(data));
            System.out.println("<- " + name + " " + answer[0].toJSONString());
        };
        // Finds only public methods with exactly the (JSONObject, UniJSCallback) signature; any
        // other name throws NoSuchMethodException.
        Method method = module.getClass().getMethod(name, JSONObject.class, UniJSCallback.class);
        if (!method.isAnnotationPresent(UniJSMethod.class)) {
            throw new IllegalArgumentException(name + " is not a @UniJSMethod");
        }
        method.invoke(module, args, callback);
        // Idling runs work the method posted to the main thread, so a callback sent from there
        // arrives before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        // No answer plus an open prompt means the method is waiting on biometrics. The prompt is
        // approved once and the looper idled again, so only one prompt per call is answered.
        if (answer[0] == null && ShadowBiometricPrompt.getCurrentPrompt() != null) {
            System.out.println("   (biometric prompt: authenticated)");
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null when the callback never fired; callers that chain getJSONObject on it then fail.
        return answer[0];
    }

    private static JSONObject args(JSONObject input, String... keys) {
        // The ordered map keeps the printed keys in the order given. A key absent from input is
        // still put, with a null value.
        JSONObject args = new JSONObject(true);
        for (String key : keys) {
            args.put(key, input.get(key));
        }
        return args;
    }

    private static JSONObject list(String key, JSONObject item) {
        JSONObject args = new JSONObject();
        // A single-element array under the given key, the shape the batch methods take.
        args.put(key, new JSONArray().fluentAdd(item));
        return args;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
