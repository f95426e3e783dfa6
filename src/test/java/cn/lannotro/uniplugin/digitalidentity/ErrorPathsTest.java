/*
 * Exercises each check the plugin applies before doing its work. Each test triggers one failing
 * path and expects the code the module answers with, using the call and data helpers and the
 * state-building helpers such as issued() that it inherits. Several tests first reach a valid
 * state and then break one precondition, so the order of calls inside each test matters.
 */
package cn.lannotro.uniplugin.digitalidentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.KeyStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowBiometricPrompt;

/**
 * 功能所依赖的检查与错误路径，每条路径一次
 */
public class ErrorPathsTest extends ModuleHost {

    @Test
    public void missingOrBlankParametersAreRefused() throws Exception {
        // The cases are initSDK with no argument, a userId of only whitespace, and an apply under
        // M68 without photoData, which has its own code. Then come blank data fields, a
        // 17-character password, and import mode 3, while the other tests use modes 1 and 2.
        assertCode("F000001001", call("initSDK"));
        assertCode("F000001001", call("setUser", "userId", " \t"));
        assertCode("F003001001", call("getIdentityApplyData", "name", "张三", "idNumber", "1", "authMode", "M68"));
        assertCode("F000001001", call("authenticateEncrypt", "dataJsonString", "", "dataFileBase64", " "));
        assertCode("F000001001", call("exportPrivateKey", "password", "12345678901234567", "mode", "1"));
        assertCode("F000001001", call("importPrivateKey", "encryptPrivateKey", "AA==", "password", "p", "mode", "3"));
    }

    @Test
    public void sdkMustBeInitialisedAndAUserSet() throws Exception {
        // setUser before initSDK fails, and queryUser after initSDK but before any setUser fails
        // with a different code.
        assertCode("F001001001", call("setUser", "userId", "u1"));
        data("initSDK", "isTestEnv", true);
        assertCode("F000001003", call("queryUser"));
        // With no SDK instance, even a valid initSDK is refused.
        module.mUniSDKInstance = null;
        assertCode("F000002001", call("initSDK", "isTestEnv", true));
    }

    @Test
    public void applyStateIsChecked() throws Exception {
        data("initSDK", "isTestEnv", true);
        data("setUser", "userId", "u1");
        // A result cannot be stored before any apply has been made.
        assertCode("F000001008", call("setIdentityApplyResult", "pid", "p", "keyIndex", "1", "sdkSign", "00"));
        JSONObject result = platform.issue(applyData());
        // After applying but before storing the result, signing is still refused.
        assertCode("F000001010", call("authenticateSign", "dataJsonString", "x"));
        assertCode("0", setResult(result, result.getString("pid")));
        // Once the result is stored, a second apply for the same user is refused.
        assertCode("F000001007", call("getIdentityApplyData", "name", "张三", "idNumber", "1",
                "photoData", "cGhvdG8=", "authMode", "M68"));
    }

    @Test
    public void platformSignatureOverOtherDataIsRefused() throws Exception {
        JSONObject result = platform.issue(applyData());
        // Appending a character to pid makes the platform's signature no longer match, so the
        // result is refused and the user stays unable to sign.
        assertCode("F004001003", setResult(result, result.getString("pid") + "0"));
        assertCode("F000001010", call("authenticateSign", "dataJsonString", "x"));
    }

    @Test
    public void batchListsOutsideOneToTenAreRefused() throws Exception {
        issued();
        JSONArray eleven = new JSONArray();
        for (int i = 0; i < 11; i++) {
            eleven.add(args("dataJsonString", "d" + i));
        }
        // An empty list is refused with a message that reports the length, 0.
        JSONObject empty = call("authenticateSignBatch", "signRawDataList", new JSONArray());
        assertCode("F005001002", empty);
        assertTrue(empty.getString("msg").endsWith("当前长度为0"));
        // Each batch method has its own code prefix. The eleven plain items are refused by decrypt
        // batch too, because the size is checked before the content.
        assertCode("F008001002", call("authenticateEncryptBatch", "encryptRawDataList", eleven));
        JSONObject tooLong = call("authenticateDecryptBatch", "decryptRawDataList", eleven);
        assertCode("F009001002", tooLong);
        assertTrue(tooLong.getString("msg").endsWith("当前长度为11"));
    }

    @Test
    public void importOfBadDataOrWithAWrongPasswordIsRefused() throws Exception {
        issued();
        // Text that is not Base64 fails before any decryption is attempted; a valid export with
        // the wrong password fails with a different code.
        assertCode("F007001001", call("importPrivateKey", "encryptPrivateKey", "不是Base64", "password", "secret", "mode", "2"));
        String exported = data("exportPrivateKey", "password", "secret", "mode", "2").getString("encryptPrivateKey");
        assertCode("F007001002", call("importPrivateKey", "encryptPrivateKey", exported, "password", "wrong", "mode", "2"));
    }

    @Test
    public void deviceBoundExportNeedsTheDevicesKey() throws Exception {
        issued();
        // A mode 1 export depends on the device key in AndroidKeyStore. After that entry is
        // deleted and the SDK and user are set again, the import is refused.
        String exported = data("exportPrivateKey", "password", "secret", "mode", "1").getString("encryptPrivateKey");
        // 换了设备：AndroidKeyStore 中已没有原来的密钥
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        keyStore.deleteEntry("LannotroPluginDigitalIdentityKey");
        data("initSDK", "isTestEnv", true);
        data("setUser", "userId", "u1");
        assertCode("F007001003", call("importPrivateKey", "encryptPrivateKey", exported, "password", "secret", "mode", "1"));
    }

    @Test
    public void unavailableBiometricsAreReported() throws Exception {
        issued();
        // Robolectric 的 BiometricManager 在类型不被接受时以所设的值作为 canAuthenticate 的结果
        biometricManager.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        assertCode("F000003003", call("authenticateSign", "dataJsonString", "x"));
        biometricManager.setAuthenticatorType(0);
        biometricManager.setCanAuthenticate(false);
        assertCode("F000003001", call("deleteUserData"));
    }

    @Test
    public void promptEndingInAnErrorChangesNothing() throws Exception {
        issued();
        // start leaves the biometric prompt open so the test can end it with a cancel error.
        JSONObject[] answer = start("deleteUserData");
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancel");
        shadowOf(Looper.getMainLooper()).idle();
        assertCode("F000003005", answer[0]);
        // The cancelled delete left the user in place.
        assertEquals("u1", data("queryUser").getString("userId"));
    }
}
