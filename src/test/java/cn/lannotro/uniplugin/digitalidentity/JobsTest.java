/*
 * Checks each plugin feature against real results. Each test builds state through the module, then
 * decrypts, verifies or reads preferences directly to confirm what the module produced. Most tests
 * begin with issued(), which brings user u1 through init, apply and the platform's result.
 * encryptedBatch and twoItems give the batch tests a JSON-plus-file item and a JSON-only item.
 */
package cn.lannotro.uniplugin.digitalidentity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import cn.lannotro.oidhegska.wxapi.WXEntryActivity;
import cn.lannotro.uniplugin.digitalidentity.utils.CustomUtil;
import cn.lannotro.uniplugin.digitalidentity.utils.PaddingUtil;
import cn.lannotro.uniplugin.digitalidentity.utils.PrefsUtil;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.AnicertMixCrypto;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.Base64;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.SM2Util;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.SM4Utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLog;

import platform.IdentityPlatform;

/**
 * 每个功能一个测试，经由模块（或宿主调用的类）检查真实结果
 */
public class JobsTest extends ModuleHost {

    private static final String JSON = "{\"contract\":\"No.42\",\"amount\":100}";
    /**
     * The file bytes and the JSON hold non-ASCII text, so UTF-8 handling is part of every round
     * trip.
     */
    private static final byte[] FILE = "文件内容 file bytes".getBytes(StandardCharsets.UTF_8);
    private static final String FILE_BASE64 = Base64.encode(FILE);

    private String privateKey() {
        // The user's private key as stored in preferences, which the tests use to decrypt what the
        // module encrypted.
        return PrefsUtil.getUserInfo(activity, "u1", "private_secret");
    }

    /** 两项：JSON 与文件；只有 JSON */
    private JSONArray twoItems() {
        // The second item has no file, which checks that dataFileBase64 is optional per item.
        return new JSONArray().fluentAdd(args("dataJsonString", JSON, "dataFileBase64", FILE_BASE64))
                .fluentAdd(args("dataJsonString", "second"));
    }

    private JSONArray encryptedBatch() throws Exception {
        return data("authenticateEncryptBatch", "encryptRawDataList", twoItems()).getJSONArray("encryptResultDataList");
    }

    @Test
    public void initSdkStoresTheKeyOfTheChosenEnvironment() throws Exception {
        data("initSDK", "isTestEnv", true);
        String testKey = PrefsUtil.getPublicSecret(activity);
        // The second initSDK overwrites the stored key, so each read has to happen right after its
        // own call.
        data("initSDK", "isTestEnv", false);
        String prodKey = PrefsUtil.getPublicSecret(activity);
        assertEquals(activity.getString(R.string.test_public_key), testKey);
        assertEquals(activity.getString(R.string.prod_public_key), prodKey);
        assertNotEquals(testKey, prodKey);
    }

    @Test
    public void setUserStoresTheCurrentUser() throws Exception {
        data("initSDK", "isTestEnv", true);
        data("setUser", "userId", "u1");
        assertEquals("u1", PrefsUtil.getUserId(activity));
    }

    @Test
    public void getIdentityApplyDataSignsDataThePlatformCanRead() throws Exception {
        JSONObject data = applyData();
        // The signed text is the fields joined as key=value pairs with &, in alphabetical key
        // order, with the salt appended last. Changing either the order or the salt breaks
        // verification.
        String signRawData = "authApplyRetainData=" + data.getString("authApplyRetainData")
                + "&authMode=M68&deviceData=" + data.getString("deviceData")
                + "&publicKey=" + data.getString("publicKey")
                + "&salt=lannotro-digital-identity-sdk-sign-salt";
        assertTrue(SM2Util.signVerifyWithHex(data.getString("publicKey"), signRawData, data.getString("personSign")));
        JSONObject retain = JSONObject.parseObject(
                AnicertMixCrypto.mixDecryptWithHex(IdentityPlatform.PRIVATE_KEY, data.getString("authApplyRetainData")));
        assertEquals("张三", retain.getString("name"));
        assertEquals("cGhvdG8=", retain.getString("photoData"));
        JSONObject device = JSONObject.parseObject(
                AnicertMixCrypto.mixDecryptWithHex(IdentityPlatform.PRIVATE_KEY, data.getString("deviceData")));
        // The randomUUID sent to the platform must be the one stored for u1.
        assertEquals(PrefsUtil.getUserInfo(activity, "u1", "random_uuid"), device.getString("randomUUID"));
    }

    @Test
    public void setIdentityApplyResultStoresThePlatformsResult() throws Exception {
        JSONObject result = issued();
        assertEquals(result.getString("pid"), PrefsUtil.getUserInfo(activity, "u1", "pid"));
        assertEquals(result.getString("keyIndex"), PrefsUtil.getUserInfo(activity, "u1", "key_index"));
    }

    @Test
    public void queryUserShowsTheKeyOnceIssued() throws Exception {
        JSONObject applyData = applyData();
        JSONObject applied = data("queryUser");
        assertEquals("u1", applied.getString("userId"));
        // Before the result is stored, the query shows the user but no public key.
        assertNull(applied.getString("publicKey"));
        JSONObject result = platform.issue(applyData);
        assertCode("0", setResult(result, result.getString("pid")));
        JSONObject issued = data("queryUser");
        // After the result is stored, the public key is the one sent with the apply data.
        assertEquals(applyData.getString("publicKey"), issued.getString("publicKey"));
        assertEquals(result.getString("pid"), issued.getString("pid"));
        assertEquals(result.getString("keyIndex"), issued.getString("keyIndex"));
    }

    @Test
    public void authenticateSignSignsWithTheUsersKey() throws Exception {
        issued();
        String publicKey = data("queryUser").getString("publicKey");
        JSONObject signed = data("authenticateSign", "dataJsonString", JSON, "dataFileBase64", FILE_BASE64);
        // Signatures come back as hex. The JSON signature is checked over the JSON text, and the
        // file signature over the raw file bytes, not over the Base64 text.
        assertTrue(SM2Util.signVerifyWithHex(publicKey, JSON, signed.getString("dataJsonString")));
        assertTrue(SM2Util.signVerifyWithByteArray(publicKey, FILE, Hex.decode(signed.getString("dataFileBase64"))));
    }

    @Test
    public void authenticateSignBatchSignsEachItem() throws Exception {
        issued();
        String publicKey = data("queryUser").getString("publicKey");
        JSONArray signed = data("authenticateSignBatch", "signRawDataList", twoItems())
                .getJSONArray("signResultDataList");
        assertTrue(SM2Util.signVerifyWithByteArray(publicKey, FILE,
                Hex.decode(signed.getJSONObject(0).getString("dataFileBase64"))));
        assertTrue(SM2Util.signVerifyWithHex(publicKey, "second", signed.getJSONObject(1).getString("dataJsonString")));
    }

    @Test
    public void authenticateEncryptEncryptsToTheUsersKey() throws Exception {
        issued();
        JSONObject encrypted = data("authenticateEncrypt", "dataJsonString", JSON, "dataFileBase64", FILE_BASE64);
        // Encrypted fields come back as hex of the mixed ciphertext and open with the user's
        // private key.
        assertEquals(JSON, AnicertMixCrypto.mixDecryptWithHex(privateKey(), encrypted.getString("dataJsonString")));
        assertArrayEquals(FILE, AnicertMixCrypto.mixDecryptWithByteArray(privateKey(),
                Hex.decode(encrypted.getString("dataFileBase64"))));
    }

    @Test
    public void authenticateEncryptBatchEncryptsEachItem() throws Exception {
        issued();
        JSONArray encrypted = encryptedBatch();
        assertEquals(JSON, AnicertMixCrypto.mixDecryptWithHex(privateKey(), encrypted.getJSONObject(0).getString("dataJsonString")));
        assertEquals("second", AnicertMixCrypto.mixDecryptWithHex(privateKey(), encrypted.getJSONObject(1).getString("dataJsonString")));
    }

    @Test
    public void authenticateDecryptGivesBackTheData() throws Exception {
        issued();
        JSONObject encrypted = data("authenticateEncrypt", "dataJsonString", JSON, "dataFileBase64", FILE_BASE64);
        JSONObject decrypted = data("authenticateDecrypt", "dataJsonString", encrypted.getString("dataJsonString"),
                "dataFileBase64", encrypted.getString("dataFileBase64"));
        assertEquals(JSON, decrypted.getString("dataJsonString"));
        // Decryption returns the JSON as text and the file as Base64 again.
        assertArrayEquals(FILE, Base64.decode(decrypted.getString("dataFileBase64")));
    }

    @Test
    public void authenticateDecryptBatchGivesBackEachItem() throws Exception {
        issued();
        JSONArray encrypted = encryptedBatch();
        JSONArray decrypted = data("authenticateDecryptBatch", "decryptRawDataList", encrypted)
                .getJSONArray("decryptResultDataList");
        assertEquals(JSON, decrypted.getJSONObject(0).getString("dataJsonString"));
        assertArrayEquals(FILE, Base64.decode(decrypted.getJSONObject(0).getString("dataFileBase64")));
        assertEquals("second", decrypted.getJSONObject(1).getString("dataJsonString"));
    }

    @Test
    public void exportPrivateKeyEncryptsTheKeysWithThePassword() throws Exception {
        JSONObject result = issued();
        String exported = data("exportPrivateKey", "password", "secret", "mode", "2").getString("encryptPrivateKey");
        // 导出格式：Base64(异或(奇偶交换(iv + SM4(密码, iv, 数据))))
        byte[] raw = CustomUtil.swapOddEvenBytes(CustomUtil.xorWithKey(Base64.decode(exported),
                "lannotro-digital-identity-sdk-xor-key"));
        // The first 16 bytes are the IV and the rest is the ciphertext. The key is the password
        // padded to 16 bytes. The plaintext fields are split on a literal pipe, which the regex
        // escapes.
        String[] fields = new String(SM4Utils.decrypt(PaddingUtil.pkcs7Padding("secret", 16),
                Arrays.copyOf(raw, 16), Arrays.copyOfRange(raw, 16, raw.length)), StandardCharsets.UTF_8).split("\\|");
        assertEquals("u1", fields[0]);
        // Field 3 holds the private key in Base64, field 4 the keyIndex and field 5 the pid.
        assertEquals(privateKey(), Hex.toHexString(Base64.decode(fields[3])));
        assertEquals(result.getString("keyIndex"), fields[4]);
        assertEquals(result.getString("pid"), fields[5]);
    }

    @Test
    public void importPrivateKeyRestoresTheUser() throws Exception {
        issued();
        JSONObject before = data("queryUser");
        String exported = data("exportPrivateKey", "password", "secret", "mode", "1").getString("encryptPrivateKey");
        // The silent delete removes the user without a prompt, so the import is the only way the
        // user can come back.
        data("silentDeleteUserData");
        data("importPrivateKey", "encryptPrivateKey", exported, "password", "secret", "mode", "1");
        // A mode 1 round trip must restore an identical query result.
        assertEquals(before, data("queryUser"));
    }

    @Test
    public void deleteUserDataRemovesTheUser() throws Exception {
        issued();
        data("deleteUserData");
        // After the delete, the query gives the same code as storing a result before any apply.
        assertCode("F000001008", call("queryUser"));
    }

    @Test
    public void silentDeleteUserDataRemovesTheUserWithoutPrompt() throws Exception {
        issued();
        JSONObject[] answer = start("silentDeleteUserData");
        // A silent delete answers at once, with no prompt opened.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertCode("0", answer[0]);
        assertCode("F000001008", call("queryUser"));
    }

    @Test
    public void appProxyLogsAtAppStart() {
        new DigitalIdentityAppProxy().onCreate(RuntimeEnvironment.getApplication());
        // Exactly two uni-app log entries are expected, which assumes the log starts empty for
        // each test.
        assertEquals(2, ShadowLog.getLogsForTag("uni-app").size());
    }

    @Test
    public void wxEntryActivityIsExportedAndStarts() throws Exception {
        ComponentName component = new ComponentName(activity, WXEntryActivity.class);
        assertTrue(activity.getPackageManager().getActivityInfo(component, 0).exported);
        // The activity must be exported in the manifest and must not finish itself when started
        // without extras.
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
