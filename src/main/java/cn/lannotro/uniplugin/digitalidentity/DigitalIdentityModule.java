/*
 * Exposes a uni-app module whose JavaScript-callable methods all run off the UI thread and manage
 * one local digital identity per user id: a stored platform public key, a generated SM2 key pair,
 * and the issuance values the platform returns. Calls must follow an order. initSDK stores the
 * platform key that checkInit requires. setUser picks the user id. getIdentityApplyData creates
 * the key pair and the encrypted apply request. setIdentityApplyResult verifies and stores pid and
 * keyIndex, which the sign, encrypt, decrypt and export methods need. All persistent state lives
 * in PrefsUtil storage, and each method reads it again on each call. Results and errors go back
 * through the UniJSCallback, often only after a biometric prompt succeeds.
 */
package cn.lannotro.uniplugin.digitalidentity;

import static cn.lannotro.uniplugin.digitalidentity.enums.GlobalErrorCodeConstants.*;
import static cn.lannotro.uniplugin.digitalidentity.utils.ServiceExceptionUtil.exception;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import cn.lannotro.uniplugin.digitalidentity.common.AuthApplyRetainData;
import cn.lannotro.uniplugin.digitalidentity.common.CommonResult;
import cn.lannotro.uniplugin.digitalidentity.common.DeviceData;
import cn.lannotro.uniplugin.digitalidentity.common.ErrorCode;
import cn.lannotro.uniplugin.digitalidentity.component.BiometricAuthHelper;
import cn.lannotro.uniplugin.digitalidentity.component.ExceptionHandlerHelper;
import cn.lannotro.uniplugin.digitalidentity.component.KeystoreHelper;
import cn.lannotro.uniplugin.digitalidentity.enums.AuthModeEnum;
import cn.lannotro.uniplugin.digitalidentity.pojo.AuthticateDecryptReqDTO;
import cn.lannotro.uniplugin.digitalidentity.pojo.AuthticateDecryptRespDTO;
import cn.lannotro.uniplugin.digitalidentity.pojo.AuthticateEncryptReqDTO;
import cn.lannotro.uniplugin.digitalidentity.pojo.AuthticateEncryptRespDTO;
import cn.lannotro.uniplugin.digitalidentity.pojo.AuthticateSignReqDTO;
import cn.lannotro.uniplugin.digitalidentity.pojo.AuthticateSignRespDTO;
import cn.lannotro.uniplugin.digitalidentity.pojo.IdentityApplyRespDTO;
import cn.lannotro.uniplugin.digitalidentity.pojo.IdentityApplyResultRespDTO;
import cn.lannotro.uniplugin.digitalidentity.pojo.PrivateKeyExportRespDTO;
import cn.lannotro.uniplugin.digitalidentity.pojo.UserDataRespDTO;
import cn.lannotro.uniplugin.digitalidentity.utils.CallbackUtil;
import cn.lannotro.uniplugin.digitalidentity.utils.ContextUtil;
import cn.lannotro.uniplugin.digitalidentity.utils.CustomUtil;
import cn.lannotro.uniplugin.digitalidentity.utils.PaddingUtil;
import cn.lannotro.uniplugin.digitalidentity.utils.PrefsUtil;
import cn.lannotro.uniplugin.digitalidentity.utils.StrUtil;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.AnicertMixCrypto;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.Base64;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.PairKey;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.SM2Util;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.SM4Utils;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bouncycastle.util.encoders.Hex;

/**
 * The class declares only static constants as fields. Each call therefore works only from its
 * arguments, the inherited SDK instance that gives the activity, and values read from PrefsUtil.
 */
public class DigitalIdentityModule extends UniModule {
    private static final String TAG = "";
    /**
     * Appended as the final salt= field to the string signed by getIdentityApplyData and to the
     * string verified by setIdentityApplyResult. Changing it changes every such string, so
     * signatures built with the old value would no longer match.
     */
    private static final String SIGN_SALT = "lannotro-digital-identity-sdk-sign-salt";
    /**
     * Used in exportPrivateKey to XOR the final blob, and in importPrivateKey to undo that XOR.
     * Both sides must use the same key, or blobs exported earlier can no longer be imported.
     */
    private static final String XOR_KEY = "lannotro-digital-identity-sdk-xor-key";


    /**
     * 初始化 SDK
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void initSDK(JSONObject args, final UniJSCallback uniCallback) {
        // Each method body runs inside ExceptionHandlerHelper.handle. Validation failures are
        // reported by throwing the ServiceException built by exception(...) with a
        // GlobalErrorCodeConstants code, not by returning early.
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            // getBoolean gives a boxed Boolean that is null when the key is absent. The explicit
            // null check turns that case into F_PARAM_ERROR before the ternary below unboxes it.
            Boolean isTestEnv = args.getBoolean("isTestEnv");
            if (isTestEnv == null) {
                throw exception(F_PARAM_ERROR);
            }
            // The activity is obtained from the uni SDK instance. Here it serves only to read
            // resources and to reach PrefsUtil storage.
            Context context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            // The flag picks between two string resources. Whichever key is chosen becomes the
            // platform public key that checkInit returns to every later method.
            String publicSecret = isTestEnv ? context.getResources().getString(R.string.test_public_key) :
                    context.getResources().getString(R.string.prod_public_key);
            // Persisting the key is what makes checkInit pass afterwards. Calling initSDK again
            // with the other flag replaces the key used to encrypt apply data and to verify
            // sdkSign.
            PrefsUtil.setPublicSecret(context, publicSecret);
            CallbackUtil.invokeCallback(uniCallback, CommonResult.success(null));
            Log.e(TAG, "");
        });
    }

    /**
     * 设置用户 id
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void setUser(JSONObject args, final UniJSCallback uniCallback) {
        // A blank or missing userId is rejected before any storage is touched.
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            String userId = args.getString("userId");
            if (StrUtil.isBlank(userId)) {
                throw exception(F_PARAM_ERROR);
            }
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            // checkInit runs before the id is stored, so setUser fails with F_INIT_NOT_INIT until
            // initSDK has succeeded once.
            checkInit(context);
            // The stored id selects which user info file every later method reads and writes.
            // Switching to another id leaves the previous user's file in place, since nothing here
            // deletes it.
            PrefsUtil.setUserId(context, userId);
            CallbackUtil.invokeCallback(uniCallback, CommonResult.success(null));
            Log.e(TAG, "设置用户成功");
        });
    }

    /**
     * 获取签发数据
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void getIdentityApplyData(JSONObject args, final UniJSCallback uniCallback) {
        // Builds the identity apply request. It validates input and refuses to replace a complete
        // record. It then generates a new key pair and encrypts device data and personal data with
        // the platform key. Only after a biometric prompt succeeds does it sign the request, reset
        // the user record and return the request.
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            String name = args.getString("name");
            String idNumber = args.getString("idNumber");
            String photoData = args.getString("photoData");
            String authMode = args.getString("authMode");
            // name, idNumber and authMode are always required. photoData is optional except in the
            // M68 mode checked next.
            if (StrUtil.isBlank(name) || StrUtil.isBlank(idNumber) || StrUtil.isBlank(authMode)) {
                throw exception(F_PARAM_ERROR);
            }
            if (authMode.equals(AuthModeEnum.M68.getName()) && StrUtil.isBlank(photoData)) {
                // 该认证模式下照片数据不能为空
                throw exception(F_PHOTO_DATA_NOT_EXISTS);
            }
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
             // The returned platform public key is used below to encrypt both the device data and
             // the personal data.
             String publicSecret= checkInit(context);
            // 如果已存在用户信息
            String userId = PrefsUtil.getRequiredUserId(context);
            // A record that holds all six values blocks a new application with
            // F_USER_INFO_EXISTED. A partial record falls through and is replaced after the
            // prompt. For example, one written by an earlier apply that never received pid and
            // key_index is replaced this way.
            if (PrefsUtil.isUserInfoFileExisted(context, userId)) {
                String user_id = PrefsUtil.getUserInfo(context, userId, "user_id");
                String public_secret = PrefsUtil.getUserInfo(context, userId, "public_secret");
                String private_secret = PrefsUtil.getUserInfo(context, userId, "private_secret");
                String pid = PrefsUtil.getUserInfo(context, userId, "pid");
                String key_index = PrefsUtil.getUserInfo(context, userId, "key_index");
                String random_uuid = PrefsUtil.getUserInfo(context, userId, "random_uuid");
                // All six values must be non-blank for the record to count as existing. A single
                // blank value means the user may apply again.
                if (StrUtil.isNotBlank(user_id)
                        && StrUtil.isNotBlank(public_secret)
                        && StrUtil.isNotBlank(private_secret)
                        && StrUtil.isNotBlank(pid)
                        && StrUtil.isNotBlank(key_index)
                        && StrUtil.isNotBlank(random_uuid)) {
                    throw exception(F_USER_INFO_EXISTED);
                }
            }
            // The key pair is generated before the prompt and captured by the callback. If the
            // prompt fails, the pair is simply discarded and nothing is stored.
            PairKey sm2Keys = SM2Util.getSm2Keys(false);
            // 生成随机UUID，写入设备数据，并在授权成功后存入用户信息文件中
            String randomUUID = UUID.randomUUID().toString();
            DeviceData deviceData = new DeviceData();
            // The device id is read from the ANDROID_ID secure setting. The device name comes from
            // the global DEVICE_NAME setting, which may be blank.
            String deviceId_ANDROID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String deviceName_ANDROID = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
            // When no device name is set, a name is built from the Build fields. Each value is
            // wrapped in literal braces, as in manufacturer:{X};model:{Y};product:{Z};device:{W}.
            if (StrUtil.isBlank(deviceName_ANDROID)) {
                deviceName_ANDROID = String.format("manufacturer:{%s};model:{%s};product:{%s};device:{%s}", Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.DEVICE);
            }
            deviceData.setDeviceId(deviceId_ANDROID);
            deviceData.setDeviceName(deviceName_ANDROID);
            deviceData.setRandomUUID(randomUUID);
            // 公钥对设备数据信息混合加密
            String encryptedDeviceData = AnicertMixCrypto.mixEncryptWithHex(publicSecret, JSONObject.toJSONString(deviceData));
            AuthApplyRetainData authApplyRetainData = new AuthApplyRetainData();
            authApplyRetainData.setName(name);
            authApplyRetainData.setIdNumber(idNumber);
            authApplyRetainData.setPhotoData(photoData);
            // Name, id number and photo data are encrypted the same way as the device data.
            // photoData may be null here when the auth mode does not need it.
            String encryptedAuthApplyRetainData = AnicertMixCrypto.mixEncryptWithHex(publicSecret, JSONObject.toJSONString(authApplyRetainData));
            // Nothing is signed or stored until the user passes the prompt. On cancel or failure,
            // only onError runs, so the existing user record stays exactly as it was.
            BiometricAuthHelper.authenticate("CTIDS数字身份签发", "为验证您的身份，请使用手机锁屏的密码、指纹或人脸完成验证", context, new BiometricAuthHelper.AuthCallback() {
                @Override
                public void onSuccess() {
                    // The success callback runs after the outer handle has already returned. It
                    // therefore needs its own handle wrapper, with null args, so that failures
                    // here still reach uniCallback.
                    ExceptionHandlerHelper.handle(null, uniCallback, () -> {
                        IdentityApplyRespDTO resultData = new IdentityApplyRespDTO();
                        resultData.setPublicKey(sm2Keys.getPubKey());
                        resultData.setAuthApplyRetainData(encryptedAuthApplyRetainData);
                        resultData.setDeviceData(encryptedDeviceData);
                        // The four fields set here are exactly the ones concatenated into the
                        // signed string. Changing any of them without changing the string would
                        // make the signature cover different data.
                        resultData.setAuthMode(authMode);
                        // 对 authApplyRetainData、authMode、deviceData、publicKey 及盐值按固定顺序拼接后签名
                        String signRawData = "authApplyRetainData=" + resultData.getAuthApplyRetainData() +
                                "&authMode=" + resultData.getAuthMode() +
                                "&deviceData=" + resultData.getDeviceData() +
                                "&publicKey=" + resultData.getPublicKey() +
                                "&salt=" + SIGN_SALT;
                        // The signed string joins the fields in fixed alphabetical key order, as
                        // authApplyRetainData=A&authMode=M&deviceData=D&publicKey=P&salt=S. It is
                        // signed with the new private key, so the receiver can check it against
                        // the publicKey in the same response.
                        String sign = SM2Util.signWithHex(sm2Keys.getPriKey(), signRawData);
                        resultData.setPersonSign(sign);
                        // 删除并新加认证相关信息存储到数据文件中
                        PrefsUtil.deleteUserInfo(context, userId);
                        PrefsUtil.setUserInfo(context, userId, "user_id", userId);
                        PrefsUtil.setUserInfo(context, userId, "private_secret", sm2Keys.getPriKey());
                        PrefsUtil.setUserInfo(context, userId, "public_secret", sm2Keys.getPubKey());
                        PrefsUtil.setUserInfo(context, userId, "random_uuid", randomUUID);
                        // The response carries the public key, both encrypted hex blobs, the auth
                        // mode and personSign. The private key stays only in local storage.
                        CallbackUtil.invokeCallback(uniCallback, CommonResult.success(resultData));
                        Log.e(TAG, "获取签发数据成功");
                    });
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    // The error code from the biometric helper is passed through unchanged as the
                    // failure result.
                    CallbackUtil.invokeCallback(uniCallback, CommonResult.error(errorCode));
                }
            });
        });
    }

    /**
     * 注入签发结果
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void setIdentityApplyResult(JSONObject args, final UniJSCallback uniCallback) {
        // Accepts the platform's issuance result. It stores pid and keyIndex only if sdkSign
        // verifies against the platform public key set by initSDK.
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            String pid = args.getString("pid");
            String keyIndex = args.getString("keyIndex");
            String sdkSign = args.getString("sdkSign");
            // All three inputs are required. A blank sdkSign would make verification meaningless,
            // so it is rejected with the others.
            if (StrUtil.isBlank(pid) || StrUtil.isBlank(keyIndex) || StrUtil.isBlank(sdkSign)) {
                throw exception(F_PARAM_ERROR);
            }
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            String publicSecret = checkInit(context);
            // The apply record must already exist. Otherwise no random_uuid is available to bind
            // this result to.
            String userId = PrefsUtil.getRequiredUserId(context);
            // 如果不存在用户信息
            if (!PrefsUtil.isUserInfoFileExisted(context, userId)) {
                throw exception(F_USER_INFO_NOT_EXISTED);
            }
            // Only the four values written by getIdentityApplyData are required. pid and key_index
            // are not checked, so this method may be called again to replace earlier values.
            String user_id = PrefsUtil.getUserInfo(context, userId, "user_id");
            String public_secret = PrefsUtil.getUserInfo(context, userId, "public_secret");
            String private_secret = PrefsUtil.getUserInfo(context, userId, "private_secret");
            String random_uuid = PrefsUtil.getUserInfo(context, userId, "random_uuid");
            if (StrUtil.isBlank(user_id) || StrUtil.isBlank(public_secret) || StrUtil.isBlank(private_secret) || StrUtil.isBlank(random_uuid)) {
                throw exception(F_IDENTITY_APPLY_DATA_NOT_COMPLETED);
            }
            // 用初始化时设置的公钥验证平台对信息的签名
            String signRawData = "keyIndex=" + keyIndex +
                    "&pid=" + pid +
                    "&randomUUID=" + PrefsUtil.getRequiredUserInfo(context, userId, "random_uuid") +
                    "&salt=" + SIGN_SALT;
            // The verified string is keyIndex=K&pid=P&randomUUID=U&salt=S in fixed order, where U
            // is the stored random_uuid from the apply step. A result issued for another apply,
            // with another UUID, fails verification.
            boolean verify;
            // An exception during verification, such as from a malformed signature, maps to
            // F_SIAR_SIGN_VERIFY_ERROR. A clean false result maps to F_SIAR_SIGN_VERIFY_FAILED, so
            // callers can tell the two apart.
            try {
                verify = SM2Util.signVerifyWithHex(publicSecret, signRawData, sdkSign);
            } catch (Exception e) {
                throw exception(F_SIAR_SIGN_VERIFY_ERROR);
            }
            if (!verify) {
                throw exception(F_SIAR_SIGN_VERIFY_FAILED);
            }
            // Storage is reached only after verification passes. The last two writes leave pid and
            // key_index holding the verified values, which completes the record that the sign,
            // encrypt, decrypt and export methods check for.
            PrefsUtil.setUserInfo(context, userId, "pid", "");
            PrefsUtil.setUserInfo(context, userId, "key_index", "");
            PrefsUtil.setUserInfo(context, userId, "pid", pid);
            PrefsUtil.setUserInfo(context, userId, "key_index", keyIndex);
            // The response echoes the stored pid and keyIndex back to the caller.
            IdentityApplyResultRespDTO resultData = new IdentityApplyResultRespDTO();
            resultData.setPid(pid);
            resultData.setKeyIndex(keyIndex);
            CallbackUtil.invokeCallback(uniCallback, CommonResult.success(resultData));
            Log.e(TAG, "签发数据注入成功");
        });
    }

    /**
     * 数字签名
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void authenticateSign(JSONObject args, final UniJSCallback uniCallback) {
        // Signs a JSON string, a Base64 file, or both, with the user's private key, after a
        // biometric prompt.
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            String dataJsonString = args.getString("dataJsonString");
            String dataFileBase64 = args.getString("dataFileBase64");
            // At least one input is required. When both are given, each is signed on its own and
            // returned in the matching field.
            if (StrUtil.isBlank(dataJsonString) && StrUtil.isBlank(dataFileBase64)) {
                throw exception(F_PARAM_ERROR);
            }
            // The order of checks decides which error a caller sees first. The sequence is:
            // initialized, user id set, record exists, apply values present, issuance values
            // present.
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            checkInit(context);
            String userId = PrefsUtil.getRequiredUserId(context);
            // 如果不存在用户信息
            if (!PrefsUtil.isUserInfoFileExisted(context, userId)) {
                throw exception(F_USER_INFO_NOT_EXISTED);
            }
            // public_secret and random_uuid are read only to confirm the apply step completed.
            // Signing itself uses only private_secret.
            String user_id = PrefsUtil.getUserInfo(context, userId, "user_id");
            String public_secret = PrefsUtil.getUserInfo(context, userId, "public_secret");
            String private_secret = PrefsUtil.getUserInfo(context, userId, "private_secret");
            String random_uuid = PrefsUtil.getUserInfo(context, userId, "random_uuid");
            if (StrUtil.isBlank(user_id) || StrUtil.isBlank(public_secret) || StrUtil.isBlank(private_secret) || StrUtil.isBlank(random_uuid)) {
                throw exception(F_IDENTITY_APPLY_DATA_NOT_COMPLETED);
            }
            String pid = PrefsUtil.getUserInfo(context, userId, "pid");
            String key_index = PrefsUtil.getUserInfo(context, userId, "key_index");
            // Signing is refused until setIdentityApplyResult has stored pid and key_index.
            if (StrUtil.isBlank(pid) || StrUtil.isBlank(key_index)) {
                throw exception(F_IDENTITY_APPLY_RESULT_NOT_COMPLETED);
            }
            // private_secret is read before the prompt and captured by the callback. A record
            // changed while the prompt is open does not affect this signature.
            BiometricAuthHelper.authenticate("数字签名", "为验证您的身份，请使用手机锁屏的密码、指纹或人脸完成验证", context, new BiometricAuthHelper.AuthCallback() {
                @Override
                public void onSuccess() {
                    ExceptionHandlerHelper.handle(null, uniCallback, () -> {
                        // An input that was not supplied leaves its result as an empty string, not
                        // null.
                        String jsonSignResult = "";
                        if (StrUtil.isNotBlank(dataJsonString)) {
                            // 数据有效 --- 数据签名
                            try {
                                // The JSON string is signed as text. Any failure inside SM2Util is
                                // reported as F_AS_SIGN_ERROR.
                                jsonSignResult = SM2Util.signWithHex(private_secret, dataJsonString);
                            } catch (Exception e) {
                                throw exception(F_AS_SIGN_ERROR);
                            }
                        }
                        String fileSignResult = "";
                        if (StrUtil.isNotBlank(dataFileBase64)) {
                            // 文件有效 --- 文件签名
                            byte[] fileBytes = Base64.decode(dataFileBase64);
                            // The Base64 decode sits outside this try, so only failures of the
                            // signing step map to F_AS_SIGN_ERROR.
                            try {
                                // The raw signature bytes are hex-encoded. That hex string is
                                // returned in the dataFileBase64 field.
                                fileSignResult = Hex.toHexString(SM2Util.signWithByteArray(private_secret, fileBytes));
                            } catch (Exception e) {
                                throw exception(F_AS_SIGN_ERROR);
                            }
                        }
                        AuthticateSignRespDTO resultData = new AuthticateSignRespDTO();
                        resultData.setDataJsonString(jsonSignResult);
                        resultData.setDataFileBase64(fileSignResult);
                        CallbackUtil.invokeCallback(uniCallback, CommonResult.success(resultData));
                        Log.e(TAG, "数字签名成功");
                    });
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    CallbackUtil.invokeCallback(uniCallback, CommonResult.error(errorCode));
                }
            });
        });
    }

    /**
     * 查询用户信息
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void queryUser(JSONObject args, final UniJSCallback uniCallback) {
        // Reports what is stored for the current user. It shows no prompt and returns no private
        // key.
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            checkInit(context);
            // The record must exist and hold all four apply values. Otherwise the call fails
            // instead of returning partial data.
            String userId = PrefsUtil.getRequiredUserId(context);
            // 如果不存在用户信息
            if (!PrefsUtil.isUserInfoFileExisted(context, userId)) {
                throw exception(F_USER_INFO_NOT_EXISTED);
            }
            String user_id = PrefsUtil.getUserInfo(context, userId, "user_id");
            String public_secret = PrefsUtil.getUserInfo(context, userId, "public_secret");
            String private_secret = PrefsUtil.getUserInfo(context, userId, "private_secret");
            String random_uuid = PrefsUtil.getUserInfo(context, userId, "random_uuid");
            if (StrUtil.isBlank(user_id) || StrUtil.isBlank(public_secret) || StrUtil.isBlank(private_secret) || StrUtil.isBlank(random_uuid)) {
                throw exception(F_IDENTITY_APPLY_DATA_NOT_COMPLETED);
            }
            UserDataRespDTO userData = new UserDataRespDTO();
            String pid = PrefsUtil.getUserInfo(context, userId, "pid");
            String key_index = PrefsUtil.getUserInfo(context, userId, "key_index");
            // Before issuance, only userId is returned. Once pid and key_index exist, the user's
            // own public key and both issuance values are added.
            if (StrUtil.isBlank(pid) || StrUtil.isBlank(key_index)) {
                // 只有签发的部分信息
                userData.setUserId(userId);
            } else{
                // 所有信息都有了
                userData.setUserId(userId);
                // This public_secret is the user's generated key, not the platform key that
                // checkInit returns.
                userData.setPublicKey(public_secret);
                userData.setPid(pid);
                userData.setKeyIndex(key_index);
            }
            CallbackUtil.invokeCallback(uniCallback, CommonResult.success(userData));
            Log.e(TAG, "查询用户数据成功");
        });
    }

    /**
     * 删除用户数据
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void deleteUserData(JSONObject args, final UniJSCallback uniCallback) {
        // A missing record fails with F_USER_INFO_NOT_EXISTED before any prompt is shown.
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            checkInit(context);
            String userId = PrefsUtil.getRequiredUserId(context);
            // 如果不存在用户信息
            if (!PrefsUtil.isUserInfoFileExisted(context, userId)) {
                throw exception(F_USER_INFO_NOT_EXISTED);
            }
            // Deletion waits for the user to pass the prompt. A cancelled prompt leaves the record
            // intact.
            BiometricAuthHelper.authenticate("删除用户数据", "为验证您的身份，请使用手机锁屏的密码、指纹或人脸完成验证", context, new BiometricAuthHelper.AuthCallback() {
                @Override
                public void onSuccess() {
                    ExceptionHandlerHelper.handle(null, uniCallback, () -> {
                        // The whole user info file for the current id is removed. The stored user
                        // id and the platform key are left in place.
                        PrefsUtil.deleteUserInfo(context, userId);
                        CallbackUtil.invokeCallback(uniCallback, CommonResult.success(null));
                        Log.e(TAG, "删除用户数据成功");
                    });
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    CallbackUtil.invokeCallback(uniCallback, CommonResult.error(errorCode));
                }
            });
        });
    }

    /**
     * 静默删除用户数据
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void silentDeleteUserData(JSONObject args, final UniJSCallback uniCallback) {
        // Unlike deleteUserData, this shows no prompt. It reports success whether or not a record
        // existed, so repeated calls are harmless.
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            checkInit(context);
            String userId = PrefsUtil.getRequiredUserId(context);
            // 如果不存在用户信息
            if (!PrefsUtil.isUserInfoFileExisted(context, userId)) {
                Log.e(TAG, "静默删除用户数据，用户数据不存在");
            } else{
                PrefsUtil.deleteUserInfo(context, userId);
                Log.e(TAG, "静默删除用户数据成功");
            }
            CallbackUtil.invokeCallback(uniCallback, CommonResult.success(null));
        });
    }

    /**
     * 数字签名-批量
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void authenticateSignBatch(JSONObject args, final UniJSCallback uniCallback) {
        // Signs up to ten items with one biometric prompt. It returns results in the order of the
        // input list.
        Integer maxBatchSignNum = 10;
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            // Each element of signRawDataList is converted into a request object carrying the two
            // optional inputs.
            List<AuthticateSignReqDTO> signRawDataList = args.getJSONArray("signRawDataList").toJavaList(AuthticateSignReqDTO.class);
            // The list must hold between 1 and 10 items. For example, 0 or 11 items fail with
            // F_AS_SIGN_RAW_DATA_LIST_LENGTH_ERROR, and the actual count is passed as an argument.
            if (signRawDataList.size() <= 0 || signRawDataList.size() > maxBatchSignNum) {
                throw exception(F_AS_SIGN_RAW_DATA_LIST_LENGTH_ERROR, signRawDataList.size());
            }
            // Every item is checked before storage is read or a prompt is shown. One item with
            // both inputs blank rejects the whole batch with F_PARAM_ERROR.
            signRawDataList.forEach(signRawData -> {
                String dataJsonString = signRawData.getDataJsonString();
                String dataFileBase64 = signRawData.getDataFileBase64();
                if (StrUtil.isBlank(dataJsonString) && StrUtil.isBlank(dataFileBase64)) {
                    throw exception(F_PARAM_ERROR);
                }
            });
            // The same chain of stored-state checks as single signing runs once for the whole
            // batch.
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            checkInit(context);
            String userId = PrefsUtil.getRequiredUserId(context);
            // 如果不存在用户信息
            if (!PrefsUtil.isUserInfoFileExisted(context, userId)) {
                throw exception(F_USER_INFO_NOT_EXISTED);
            }
            String user_id = PrefsUtil.getUserInfo(context, userId, "user_id");
            String public_secret = PrefsUtil.getUserInfo(context, userId, "public_secret");
            String private_secret = PrefsUtil.getUserInfo(context, userId, "private_secret");
            String random_uuid = PrefsUtil.getUserInfo(context, userId, "random_uuid");
            if (StrUtil.isBlank(user_id) || StrUtil.isBlank(public_secret) || StrUtil.isBlank(private_secret) || StrUtil.isBlank(random_uuid)) {
                throw exception(F_IDENTITY_APPLY_DATA_NOT_COMPLETED);
            }
            String pid = PrefsUtil.getUserInfo(context, userId, "pid");
            String key_index = PrefsUtil.getUserInfo(context, userId, "key_index");
            if (StrUtil.isBlank(pid) || StrUtil.isBlank(key_index)) {
                throw exception(F_IDENTITY_APPLY_RESULT_NOT_COMPLETED);
            }
            // One prompt covers all items. The batch is either signed completely after success or
            // not at all.
            BiometricAuthHelper.authenticate("数字签名-批量", "为验证您的身份，请使用手机锁屏的密码、指纹或人脸完成验证", context, new BiometricAuthHelper.AuthCallback() {
                @Override
                public void onSuccess() {
                    ExceptionHandlerHelper.handle(null, uniCallback, () -> {
                        List<AuthticateSignRespDTO> signResultList = new ArrayList<>();
                        // Results are added in input order, so result i belongs to item i.
                        for (int i = 0; i < signRawDataList.size(); i++) {
                            AuthticateSignReqDTO signRawData = signRawDataList.get(i);
                            String dataJsonString = signRawData.getDataJsonString();
                            String dataFileBase64 = signRawData.getDataFileBase64();
                            String jsonSignResult = "";
                            if (StrUtil.isNotBlank(dataJsonString)) {
                                // 数据有效 --- 数据签名
                                try {
                                    jsonSignResult = SM2Util.signWithHex(private_secret, dataJsonString);
                                } catch (Exception e) {
                                    // A failure on any item throws out of the loop before the
                                    // callback, so no partial list is returned.
                                    throw exception(F_AS_SIGN_ERROR);
                                }
                            }
                            String fileSignResult = "";
                            if (StrUtil.isNotBlank(dataFileBase64)) {
                                // 文件有效 --- 文件签名
                                byte[] fileBytes = Base64.decode(dataFileBase64);
                                try {
                                    fileSignResult = Hex.toHexString(SM2Util.signWithByteArray(private_secret, fileBytes));
                                } catch (Exception e) {
                                    throw exception(F_AS_SIGN_ERROR);
                                }
                            }
                            AuthticateSignRespDTO resultData = new AuthticateSignRespDTO();
                            resultData.setDataJsonString(jsonSignResult);
                            resultData.setDataFileBase64(fileSignResult);
                            signResultList.add(resultData);
                            // Each item's result is logged under its index as it is produced.
                            Log.e(TAG, "batchSignResult[" + i + "]:" + JSONObject.toJSONString(resultData));
                        }
                        // The list is wrapped in an object under signResultDataList, not returned
                        // as a bare array.
                        JSONObject resultData = new JSONObject();
                        resultData.put("signResultDataList", signResultList);
                        CallbackUtil.invokeCallback(uniCallback, CommonResult.success(resultData));
                        Log.e(TAG, "批量签名成功");
                    });
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    CallbackUtil.invokeCallback(uniCallback, CommonResult.error(errorCode));
                }
            });
        });
    }

    /**
     * 导出加密后的私钥和公钥数据
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void exportPrivateKey(JSONObject args, final UniJSCallback uniCallback) {
        // Exports the stored identity as one password-encrypted Base64 string, after a biometric
        // prompt. Mode 1 wraps both keys with KeystoreHelper first; mode 2 embeds their raw bytes.
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            String password = args.getString("password");
            String mode = args.getString("mode");
            if (StrUtil.isBlank(password) || StrUtil.isBlank(mode)) {
                throw exception(F_PARAM_ERROR);
            }
            // 导出密码密码不超过16个字节
            if (password.getBytes(StandardCharsets.UTF_8).length > 16) {
                // The limit is counted in UTF-8 bytes, not characters. Six CJK characters take 18
                // bytes and are rejected, while sixteen ASCII letters pass.
                throw exception(F_PARAM_ERROR);
            }
            // Only the literal strings 1 and 2 are accepted. importPrivateKey must later be given
            // the same mode.
            if (!"1".equals(mode) && !"2".equals(mode)) {
                throw exception(F_PARAM_ERROR);
            }
            // Export needs a fully issued record, so every check through pid and key_index runs
            // before the prompt.
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            checkInit(context);
            String userId = PrefsUtil.getRequiredUserId(context);
            // 如果不存在用户信息
            if (!PrefsUtil.isUserInfoFileExisted(context, userId)) {
                throw exception(F_USER_INFO_NOT_EXISTED);
            }
            String user_id = PrefsUtil.getUserInfo(context, userId, "user_id");
            String public_secret = PrefsUtil.getUserInfo(context, userId, "public_secret");
            String private_secret = PrefsUtil.getUserInfo(context, userId, "private_secret");
            String random_uuid = PrefsUtil.getUserInfo(context, userId, "random_uuid");
            if (StrUtil.isBlank(user_id) || StrUtil.isBlank(public_secret) || StrUtil.isBlank(private_secret) || StrUtil.isBlank(random_uuid)) {
                throw exception(F_IDENTITY_APPLY_DATA_NOT_COMPLETED);
            }
            String pid = PrefsUtil.getUserInfo(context, userId, "pid");
            String key_index = PrefsUtil.getUserInfo(context, userId, "key_index");
            if (StrUtil.isBlank(pid) || StrUtil.isBlank(key_index)) {
                throw exception(F_IDENTITY_APPLY_RESULT_NOT_COMPLETED);
            }
            // The password, mode and stored values are captured before the prompt. All encryption
            // happens only in onSuccess.
            BiometricAuthHelper.authenticate("导出私钥", "为验证您的身份，请使用手机锁屏的密码、指纹或人脸完成验证", context, new BiometricAuthHelper.AuthCallback() {
                @Override
                public void onSuccess() {
                    // The export key is the password's UTF-8 bytes when they are exactly 16 bytes
                    // long.
                    ExceptionHandlerHelper.handle(null, uniCallback, () -> {
                        // 把所有参数拼接成需要加密的字符串
                        // user_id + random_uuid + base64 encode(public_secret) + base64 encode(private_secret) + key_index + pid + export_timestamp
                        // 使用 SM4 加密，密钥为 password，向量为随机生成，密文前拼接向量
                        byte[] passwordKey = password.getBytes(StandardCharsets.UTF_8);
                        // Shorter passwords are padded up to 16 bytes. Under PKCS#7, a 10-byte
                        // password gains six bytes of value 6. A 16-byte password skips padding,
                        // since PKCS#7 would otherwise add a whole extra block.
                        if (passwordKey.length < 16) {
                            // 至少以 pkcs7padding 填充
                            passwordKey = PaddingUtil.pkcs7Padding(password, 16);
                        }
                        // A new random IV is made for each export, so the same password and data
                        // give different output each time. It is prepended to the ciphertext below
                        // so that import can split it off.
                        byte[] iv = AnicertMixCrypto.randomIv().getIV();
                        // Both byte arrays start empty. The mode checks below always overwrite
                        // them, because mode was limited to 1 or 2.
                        byte[] encryptPublicSecretData = new byte[]{};
                        byte[] encryptPrivateSecretData = new byte[]{};
                        // In mode 1, the public key bytes are encrypted by KeystoreHelper and
                        // stored as its IV followed by the ciphertext. importPrivateKey takes the
                        // first 16 bytes as that IV, so the two lengths must agree.
                        if ("1".equals(mode)) {
                            KeystoreHelper.EncryptionResult encryptionResult = KeystoreHelper.encrypt(Hex.decode(public_secret));
                            encryptPublicSecretData = new byte[encryptionResult.iv.length + encryptionResult.encryptedData.length];
                            System.arraycopy(encryptionResult.iv, 0, encryptPublicSecretData, 0, encryptionResult.iv.length);
                            System.arraycopy(encryptionResult.encryptedData, 0, encryptPublicSecretData, encryptionResult.iv.length, encryptionResult.encryptedData.length);
                        }
                        // In mode 2, the key's raw bytes are used, decoded from the stored hex.
                        if ("2".equals(mode)) {
                            // 明文数据
                            encryptPublicSecretData = Hex.decode(public_secret);
                        }
                        // The private key is wrapped in the same way as the public key. Import
                        // maps a failure to unwrap either one to F_IPK_DECRYPT_DEVICE_NOT_MATCH.
                        if ("1".equals(mode)) {
                            KeystoreHelper.EncryptionResult encryptionResult = KeystoreHelper.encrypt(Hex.decode(private_secret));
                            encryptPrivateSecretData = new byte[encryptionResult.iv.length + encryptionResult.encryptedData.length];
                            System.arraycopy(encryptionResult.iv, 0, encryptPrivateSecretData, 0, encryptionResult.iv.length);
                            System.arraycopy(encryptionResult.encryptedData, 0, encryptPrivateSecretData, encryptionResult.iv.length, encryptionResult.encryptedData.length);
                        }
                        if ("2".equals(mode)) {
                            // 明文数据
                            encryptPrivateSecretData = Hex.decode(private_secret);
                        }
                        // Seven fields are joined with pipes: user_id, random_uuid, Base64 public
                        // key, Base64 private key, key_index, pid and the export time in epoch
                        // seconds. Import reads indexes 0 to 5 by position, so no field may
                        // contain a pipe.
                        String rawData = user_id + "|" + random_uuid + "|" + Base64.encode(encryptPublicSecretData) + "|" + Base64.encode(encryptPrivateSecretData) + "|" + key_index + "|" + pid + "|" + Instant.now().getEpochSecond();
                        byte[] encryptRawData;
                        try {
                            // The joined text is SM4-encrypted with the padded password key and
                            // the new IV. Any Throwable maps to F_EPK_ENCRYPT_FAILED.
                            encryptRawData = SM4Utils.encrypt(passwordKey, iv, rawData.getBytes());
                        } catch (Throwable e) {
                            throw exception(F_EPK_ENCRYPT_FAILED);
                        }

                        // 把 iv 和 encryptRawData 拼接到一起
                        byte[] ivAndEncryptRawData = new byte[iv.length + encryptRawData.length];
                        // The layout is IV first, then ciphertext. Import relies on this order
                        // when it splits off IV_SIZE bytes.
                        System.arraycopy(iv, 0, ivAndEncryptRawData, 0, iv.length);
                        System.arraycopy(encryptRawData, 0, ivAndEncryptRawData, iv.length, encryptRawData.length);
                        // 对以上拼接的ivAndEncryptRawData数组先交换奇偶位，再与固定 key 异或
                        byte[] swappedData = CustomUtil.swapOddEvenBytes(ivAndEncryptRawData);
                        byte[] xoredData = CustomUtil.xorWithKey(swappedData, XOR_KEY);
                        // 最后返回
                        String encryptPrivateKey = Base64.encode(xoredData);
                        // The Base64 text of the swapped and XORed bytes is the only value
                        // returned.
                        PrivateKeyExportRespDTO resultData = new PrivateKeyExportRespDTO();
                        resultData.setEncryptPrivateKey(encryptPrivateKey);
                        CallbackUtil.invokeCallback(uniCallback, CommonResult.success(resultData));
                        Log.e(TAG, "导出密钥成功");
                    });
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    CallbackUtil.invokeCallback(uniCallback, CommonResult.error(errorCode));
                }
            });
        });
    }

    /**
     * 导入所加密后的私钥和公钥相关数据
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void importPrivateKey(JSONObject args, final UniJSCallback uniCallback) {
        // Restores an identity from an exportPrivateKey blob into the current user's record. It
        // shows no prompt and does not require an existing record.
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            String encryptPrivateKey = args.getString("encryptPrivateKey");// base64
            String password = args.getString("password");
            String mode = args.getString("mode");
            // The same three inputs and the same 16-byte and mode rules as export apply. This
            // keeps derivation of the key identical on both sides.
            if (StrUtil.isBlank(encryptPrivateKey) || StrUtil.isBlank(password) || StrUtil.isBlank(mode)) {
                throw exception(F_PARAM_ERROR);
            }
            // 导出密码密码不超过16个字节
            if (password.getBytes(StandardCharsets.UTF_8).length > 16) {
                throw exception(F_PARAM_ERROR);
            }
            if (!"1".equals(mode) && !"2".equals(mode)) {
                throw exception(F_PARAM_ERROR);
            }
            // Only initialization and a user id are required. Whatever record exists under that id
            // is replaced at the end.
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            checkInit(context);
            String userId = PrefsUtil.getRequiredUserId(context);

            // The key must be derived exactly as in exportPrivateKey, or SM4 decryption below
            // fails.
            byte[] passwordKey = password.getBytes(StandardCharsets.UTF_8);
            if (passwordKey.length < 16) {
                // 至少以 pkcs7padding 填充
                passwordKey = PaddingUtil.pkcs7Padding(password, 16);
            }
            // 1、Base64 解码
            byte[] xoredData;
            // Text that is not valid Base64 maps to F_IPK_DECRYPT_ENCRYPT_DATA_FORMAT_ERROR.
            try {
                xoredData = Base64.decode(encryptPrivateKey);
            } catch (Throwable e) {
                throw exception(F_IPK_DECRYPT_ENCRYPT_DATA_FORMAT_ERROR);
            }
            // XOR comes first and the swap second, reversing export's swap-then-XOR. The variable
            // names follow the stage each value had on export.
            byte[] swappedData = CustomUtil.xorWithKey(xoredData, XOR_KEY);
            byte[] ivAndEncryptRawData = CustomUtil.swapOddEvenBytes(swappedData);
            // The first IV_SIZE bytes are the IV that export prepended. The rest is the SM4
            // ciphertext.
            byte[] iv = Arrays.copyOfRange(ivAndEncryptRawData, 0, AnicertMixCrypto.IV_SIZE);
            byte[] encryptRawData = Arrays.copyOfRange(ivAndEncryptRawData, AnicertMixCrypto.IV_SIZE, ivAndEncryptRawData.length);
            String rawData;
            // A decryption failure, as from a wrong password, maps to F_IPK_DECRYPT_KEY_ERROR.
            try {
                byte[] decryptBytes = SM4Utils.decrypt(passwordKey, iv, encryptRawData);
                rawData = new String(decryptBytes, StandardCharsets.UTF_8);
            } catch (Throwable e) {
                throw exception(F_IPK_DECRYPT_KEY_ERROR);
            }
            // split takes a regex, so the pipe is escaped. Index 6, the export timestamp, is never
            // read.
            String[] storeData = rawData.split("\\|");
            // Both keys start empty and are filled by whichever mode branch runs. The mode must
            // match the one used on export.
            String public_secret = "";
            String private_secret = "";
            // 公钥位于storeData[2]中
            if ("1".equals(mode)) {
                // In mode 1, the field is Base64 of a 16-byte KeystoreHelper IV followed by
                // ciphertext, as built in exportPrivateKey.
                byte[] encryptPublicSecretData = Base64.decode(storeData[2]);
                byte[] publicSecretIv = Arrays.copyOfRange(encryptPublicSecretData, 0, 16);
                byte[] encryptPublicKeyData = Arrays.copyOfRange(encryptPublicSecretData, 16, encryptPublicSecretData.length);
                try {
                    // If KeystoreHelper cannot unwrap the key, the call fails with
                    // F_IPK_DECRYPT_DEVICE_NOT_MATCH.
                    byte[] decryptPublicSecretData = KeystoreHelper.decrypt(new KeystoreHelper.EncryptionResult(encryptPublicKeyData, null, publicSecretIv, null));
                    public_secret = Hex.toHexString(decryptPublicSecretData);
                } catch (Throwable e) {
                    throw exception(F_IPK_DECRYPT_DEVICE_NOT_MATCH);
                }
            }
            // In mode 2, the field holds the raw key bytes, which are turned back into the hex
            // form used in storage.
            if ("2".equals(mode)) {
                // 明文数据
                public_secret = Hex.toHexString(Base64.decode(storeData[2]));
            }
            // 私钥位于storeData[3]中
            if ("1".equals(mode)) {
                // The private key in field 3 is unwrapped exactly like the public key in field 2.
                byte[] encryptPrivateSecretData = Base64.decode(storeData[3]);
                byte[] privateSecretIv = Arrays.copyOfRange(encryptPrivateSecretData, 0, 16);
                byte[] encryptPrivateKeyData = Arrays.copyOfRange(encryptPrivateSecretData, 16, encryptPrivateSecretData.length);
                try {
                    byte[] decryptPrivateSecretData = KeystoreHelper.decrypt(new KeystoreHelper.EncryptionResult(encryptPrivateKeyData, null, privateSecretIv, null));
                    private_secret = Hex.toHexString(decryptPrivateSecretData);
                } catch (Throwable e) {
                    throw exception(F_IPK_DECRYPT_DEVICE_NOT_MATCH);
                }
            }
            if ("2".equals(mode)) {
                // 明文数据
                private_secret = Hex.toHexString(Base64.decode(storeData[3]));
            }
            // 前面数据都没问题了，再删除并存储相关解密后的数据到用户信息文件中
            PrefsUtil.deleteUserInfo(context, userId);
            // The values from the blob, including its own user_id, are written into the file of
            // the currently selected user id. After this, the record passes the same checks as a
            // freshly issued one.
            PrefsUtil.setUserInfo(context, userId, "user_id", storeData[0]);
            PrefsUtil.setUserInfo(context, userId, "random_uuid", storeData[1]);
            PrefsUtil.setUserInfo(context, userId, "public_secret", public_secret);
            PrefsUtil.setUserInfo(context, userId, "private_secret", private_secret);
            PrefsUtil.setUserInfo(context, userId, "key_index", storeData[4]);
            PrefsUtil.setUserInfo(context, userId, "pid", storeData[5]);
            CallbackUtil.invokeCallback(uniCallback, CommonResult.success(null));
            Log.e(TAG, "导入密钥成功");
        });
    }

    /**
     * 数字加密
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void authenticateEncrypt(JSONObject args, final UniJSCallback uniCallback) {
        // Encrypts a JSON string, a Base64 file, or both, with the user's own public key. It shows
        // no biometric prompt.
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            String dataJsonString = args.getString("dataJsonString");
            String dataFileBase64 = args.getString("dataFileBase64");
            if (StrUtil.isBlank(dataJsonString) && StrUtil.isBlank(dataFileBase64)) {
                throw exception(F_PARAM_ERROR);
            }
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            checkInit(context);
            String userId = PrefsUtil.getRequiredUserId(context);
            // 如果不存在用户信息
            if (!PrefsUtil.isUserInfoFileExisted(context, userId)) {
                throw exception(F_USER_INFO_NOT_EXISTED);
            }
            String user_id = PrefsUtil.getUserInfo(context, userId, "user_id");
            String public_secret = PrefsUtil.getUserInfo(context, userId, "public_secret");
            String private_secret = PrefsUtil.getUserInfo(context, userId, "private_secret");
            String random_uuid = PrefsUtil.getUserInfo(context, userId, "random_uuid");
            if (StrUtil.isBlank(user_id) || StrUtil.isBlank(public_secret) || StrUtil.isBlank(private_secret) || StrUtil.isBlank(random_uuid)) {
                throw exception(F_IDENTITY_APPLY_DATA_NOT_COMPLETED);
            }
            String pid = PrefsUtil.getUserInfo(context, userId, "pid");
            String key_index = PrefsUtil.getUserInfo(context, userId, "key_index");
            if (StrUtil.isBlank(pid) || StrUtil.isBlank(key_index)) {
                throw exception(F_IDENTITY_APPLY_RESULT_NOT_COMPLETED);
            }
            String jsonEncryptResult = "";
            // The JSON result is produced in hex form by the mixed-encryption helper.
            if (StrUtil.isNotBlank(dataJsonString)) {
                // 数据有效 --- 数据加密
                try {
                    // Encryption uses the stored user public key, so only the matching stored
                    // private key can decrypt it in authenticateDecrypt.
                    jsonEncryptResult = AnicertMixCrypto.mixEncryptWithHex(public_secret, dataJsonString);
                } catch (Exception e) {
                    throw exception(F_AE_ENCRYPT_ERROR);
                }
            }
            String fileEncryptResult = "";
            if (StrUtil.isNotBlank(dataFileBase64)) {
                // 文件有效 --- 文件加密
                byte[] fileBytes = Base64.decode(dataFileBase64);
                // The file is Base64-decoded, encrypted as bytes and returned as hex in
                // dataFileBase64. authenticateDecrypt expects exactly that hex string back.
                try {
                    fileEncryptResult = Hex.toHexString(AnicertMixCrypto.mixEncryptWithByteArray(public_secret, fileBytes));
                } catch (Exception e) {
                    throw exception(F_AE_ENCRYPT_ERROR);
                }
            }
            // A supplied input that failed would already have thrown. An input not given yields an
            // empty string.
            AuthticateEncryptRespDTO resultData = new AuthticateEncryptRespDTO();
            resultData.setDataJsonString(jsonEncryptResult);
            resultData.setDataFileBase64(fileEncryptResult);
            CallbackUtil.invokeCallback(uniCallback, CommonResult.success(resultData));
            Log.e(TAG, "数字加密成功");
        });
    }

    /**
     * 数字加密-批量
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void authenticateEncryptBatch(JSONObject args, final UniJSCallback uniCallback) {
        // Encrypts up to ten items in one call. There is no prompt, and the whole batch runs
        // synchronously inside the handler.
        Integer maxBatchEncryptNum = 10;
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            // The list is converted into request objects, each with its two optional inputs.
            List<AuthticateEncryptReqDTO> encryptRawDataList = args.getJSONArray("encryptRawDataList").toJavaList(AuthticateEncryptReqDTO.class);
            // The same 1-to-10 bound as the other batch methods applies. The rejected count is
            // passed along with F_AE_ENCRYPT_RAW_DATA_LIST_LENGTH_ERROR.
            if (encryptRawDataList.size() <= 0 || encryptRawDataList.size() > maxBatchEncryptNum) {
                throw exception(F_AE_ENCRYPT_RAW_DATA_LIST_LENGTH_ERROR, encryptRawDataList.size());
            }
            // Every item is validated first, so a bad item rejects the batch before any storage
            // read.
            encryptRawDataList.forEach(encryptRawData -> {
                String dataJsonString = encryptRawData.getDataJsonString();
                String dataFileBase64 = encryptRawData.getDataFileBase64();
                if (StrUtil.isBlank(dataJsonString) && StrUtil.isBlank(dataFileBase64)) {
                    throw exception(F_PARAM_ERROR);
                }
            });
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            checkInit(context);
            String userId = PrefsUtil.getRequiredUserId(context);
            // 如果不存在用户信息
            if (!PrefsUtil.isUserInfoFileExisted(context, userId)) {
                throw exception(F_USER_INFO_NOT_EXISTED);
            }
            String user_id = PrefsUtil.getUserInfo(context, userId, "user_id");
            String public_secret = PrefsUtil.getUserInfo(context, userId, "public_secret");
            String private_secret = PrefsUtil.getUserInfo(context, userId, "private_secret");
            String random_uuid = PrefsUtil.getUserInfo(context, userId, "random_uuid");
            if (StrUtil.isBlank(user_id) || StrUtil.isBlank(public_secret) || StrUtil.isBlank(private_secret) || StrUtil.isBlank(random_uuid)) {
                throw exception(F_IDENTITY_APPLY_DATA_NOT_COMPLETED);
            }
            String pid = PrefsUtil.getUserInfo(context, userId, "pid");
            String key_index = PrefsUtil.getUserInfo(context, userId, "key_index");
            if (StrUtil.isBlank(pid) || StrUtil.isBlank(key_index)) {
                throw exception(F_IDENTITY_APPLY_RESULT_NOT_COMPLETED);
            }
            List<AuthticateEncryptRespDTO> encryptResultDataList = new ArrayList<>();
            // Items are encrypted in input order. The first failure aborts the whole batch without
            // returning partial results.
            for (int i = 0; i < encryptRawDataList.size(); i++) {
                AuthticateEncryptReqDTO encryptRawData = encryptRawDataList.get(i);
                String dataJsonString = encryptRawData.getDataJsonString();
                String dataFileBase64 = encryptRawData.getDataFileBase64();
                String jsonEncryptResult = "";
                if (StrUtil.isNotBlank(dataJsonString)) {
                    // 数据有效 --- 数据加密
                    try {
                        jsonEncryptResult = AnicertMixCrypto.mixEncryptWithHex(public_secret, dataJsonString);
                    } catch (Exception e) {
                        throw exception(F_AE_ENCRYPT_ERROR);
                    }
                }
                String fileEncryptResult = "";
                if (StrUtil.isNotBlank(dataFileBase64)) {
                    // 文件有效 --- 文件加密
                    byte[] fileBytes = Base64.decode(dataFileBase64);
                    try {
                        fileEncryptResult = Hex.toHexString(AnicertMixCrypto.mixEncryptWithByteArray(public_secret, fileBytes));
                    } catch (Exception e) {
                        throw exception(F_AE_ENCRYPT_ERROR);
                    }
                }
                AuthticateEncryptRespDTO resultData = new AuthticateEncryptRespDTO();
                resultData.setDataJsonString(jsonEncryptResult);
                resultData.setDataFileBase64(fileEncryptResult);
                encryptResultDataList.add(resultData);
                Log.e(TAG, "batchEncryptResult[" + i + "]:" + JSONObject.toJSONString(resultData));
            }
            // The results are wrapped in an object under encryptResultDataList.
            JSONObject resultData = new JSONObject();
            resultData.put("encryptResultDataList", encryptResultDataList);
            CallbackUtil.invokeCallback(uniCallback, CommonResult.success(resultData));
            Log.e(TAG, "批量加密成功");
        });
    }

    /**
     * 数字解密
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void authenticateDecrypt(JSONObject args, final UniJSCallback uniCallback) {
        // Decrypts values produced by authenticateEncrypt with the stored private key, after a
        // biometric prompt.
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            String dataJsonString = args.getString("dataJsonString");
            String dataFileBase64 = args.getString("dataFileBase64");
            if (StrUtil.isBlank(dataJsonString) && StrUtil.isBlank(dataFileBase64)) {
                throw exception(F_PARAM_ERROR);
            }
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            checkInit(context);
            String userId = PrefsUtil.getRequiredUserId(context);
            // 如果不存在用户信息
            if (!PrefsUtil.isUserInfoFileExisted(context, userId)) {
                throw exception(F_USER_INFO_NOT_EXISTED);
            }
            String user_id = PrefsUtil.getUserInfo(context, userId, "user_id");
            String public_secret = PrefsUtil.getUserInfo(context, userId, "public_secret");
            String private_secret = PrefsUtil.getUserInfo(context, userId, "private_secret");
            String random_uuid = PrefsUtil.getUserInfo(context, userId, "random_uuid");
            if (StrUtil.isBlank(user_id) || StrUtil.isBlank(public_secret) || StrUtil.isBlank(private_secret) || StrUtil.isBlank(random_uuid)) {
                throw exception(F_IDENTITY_APPLY_DATA_NOT_COMPLETED);
            }
            String pid = PrefsUtil.getUserInfo(context, userId, "pid");
            String key_index = PrefsUtil.getUserInfo(context, userId, "key_index");
            if (StrUtil.isBlank(pid) || StrUtil.isBlank(key_index)) {
                throw exception(F_IDENTITY_APPLY_RESULT_NOT_COMPLETED);
            }
            // The private key captured before the prompt is used only after the user passes it.
            BiometricAuthHelper.authenticate("数字解密", "为验证您的身份，请使用手机锁屏的密码、指纹或人脸完成验证", context, new BiometricAuthHelper.AuthCallback() {
                @Override
                public void onSuccess() {
                    // This handler wraps the deferred work so that decryption errors still reach
                    // the callback.
                    ExceptionHandlerHelper.handle(null, uniCallback, () -> {
                        String jsonDecryptResult = "";
                        // The JSON input must be the hex text that authenticateEncrypt returned.
                        // Its plaintext string comes back.
                        if (StrUtil.isNotBlank(dataJsonString)) {
                            // 数据有效 --- 数据解密
                            try {
                                jsonDecryptResult = AnicertMixCrypto.mixDecryptWithHex(private_secret, dataJsonString);
                            } catch (Exception e) {
                                throw exception(F_AD_DECRYPT_ERROR);
                            }
                        }
                        String fileDecryptResult = "";
                        // Round trip for files: Base64 in to encrypt gives hex out, and that hex
                        // in to decrypt gives the original Base64 out.
                        if (StrUtil.isNotBlank(dataFileBase64)) {
                            // 文件有效 --- 文件解密（dataFileBase64实际上是16进制表示的）
                            byte[] fileBytes = Hex.decode(dataFileBase64);
                            // Hex.decode runs outside this try, so only the decryption failure
                            // itself maps to F_AD_DECRYPT_ERROR.
                            try {
                                fileDecryptResult = Base64.encode(AnicertMixCrypto.mixDecryptWithByteArray(private_secret, fileBytes));
                            } catch (Exception e) {
                                throw exception(F_AD_DECRYPT_ERROR);
                            }
                        }
                        AuthticateDecryptRespDTO resultData = new AuthticateDecryptRespDTO();
                        resultData.setDataJsonString(jsonDecryptResult);
                        resultData.setDataFileBase64(fileDecryptResult);
                        CallbackUtil.invokeCallback(uniCallback, CommonResult.success(resultData));
                        Log.e(TAG, "数字解密成功");
                    });
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    CallbackUtil.invokeCallback(uniCallback, CommonResult.error(errorCode));
                }
            });
        });
    }

    /**
     * 数字解密-批量
     *
     * @param args
     *            请求参数集
     * @param uniCallback
     *            回调对象
     */
    @UniJSMethod(uiThread = false)
    public void authenticateDecryptBatch(JSONObject args, final UniJSCallback uniCallback) {
        // Decrypts up to ten items after one biometric prompt, returning results in input order.
        Integer maxBatchDecryptNum = 10;
        ExceptionHandlerHelper.handle(args, uniCallback, () -> {
            // The list is read from decryptRawDataList and checked for size and content before any
            // prompt is shown.
            List<AuthticateDecryptReqDTO> decryptRawDataList = args.getJSONArray("decryptRawDataList").toJavaList(AuthticateDecryptReqDTO.class);
            if (decryptRawDataList.size() <= 0 || decryptRawDataList.size() > maxBatchDecryptNum) {
                throw exception(F_AD_DECRYPT_RAW_DATA_LIST_LENGTH_ERROR, decryptRawDataList.size());
            }
            decryptRawDataList.forEach(decryptRawData -> {
                String dataJsonString = decryptRawData.getDataJsonString();
                String dataFileBase64 = decryptRawData.getDataFileBase64();
                if (StrUtil.isBlank(dataJsonString) && StrUtil.isBlank(dataFileBase64)) {
                    throw exception(F_PARAM_ERROR);
                }
            });
            FragmentActivity context = ContextUtil.obtainUniFragmentActivity(this.mUniSDKInstance);
            checkInit(context);
            String userId = PrefsUtil.getRequiredUserId(context);
            // 如果不存在用户信息
            if (!PrefsUtil.isUserInfoFileExisted(context, userId)) {
                throw exception(F_USER_INFO_NOT_EXISTED);
            }
            String user_id = PrefsUtil.getUserInfo(context, userId, "user_id");
            String public_secret = PrefsUtil.getUserInfo(context, userId, "public_secret");
            String private_secret = PrefsUtil.getUserInfo(context, userId, "private_secret");
            String random_uuid = PrefsUtil.getUserInfo(context, userId, "random_uuid");
            if (StrUtil.isBlank(user_id) || StrUtil.isBlank(public_secret) || StrUtil.isBlank(private_secret) || StrUtil.isBlank(random_uuid)) {
                throw exception(F_IDENTITY_APPLY_DATA_NOT_COMPLETED);
            }
            String pid = PrefsUtil.getUserInfo(context, userId, "pid");
            String key_index = PrefsUtil.getUserInfo(context, userId, "key_index");
            if (StrUtil.isBlank(pid) || StrUtil.isBlank(key_index)) {
                throw exception(F_IDENTITY_APPLY_RESULT_NOT_COMPLETED);
            }
            // One prompt covers the whole batch. A cancel returns the helper's error, and nothing
            // is decrypted.
            BiometricAuthHelper.authenticate("数字解密-批量", "为验证您的身份，请使用手机锁屏的密码、指纹或人脸完成验证", context, new BiometricAuthHelper.AuthCallback() {
                @Override
                public void onSuccess() {
                    ExceptionHandlerHelper.handle(null, uniCallback, () -> {
                        List<AuthticateDecryptRespDTO> decryptResultDataList = new ArrayList<>();
                        // Item i's result is stored at index i. Any item failure aborts the batch
                        // before the callback runs.
                        for (int i = 0; i < decryptRawDataList.size(); i++) {
                            AuthticateDecryptReqDTO decryptRawData = decryptRawDataList.get(i);
                            String dataJsonString = decryptRawData.getDataJsonString();
                            String dataFileBase64 = decryptRawData.getDataFileBase64();
                            String jsonDecryptResult = "";
                            if (StrUtil.isNotBlank(dataJsonString)) {
                                // 数据有效 --- 数据解密
                                try {
                                    jsonDecryptResult = AnicertMixCrypto.mixDecryptWithHex(private_secret, dataJsonString);
                                } catch (Exception e) {
                                    throw exception(F_AD_DECRYPT_ERROR);
                                }
                            }
                            String fileDecryptResult = "";
                            if (StrUtil.isNotBlank(dataFileBase64)) {
                                // 文件有效 --- 文件解密
                                byte[] fileBytes = Hex.decode(dataFileBase64);
                                try {
                                    fileDecryptResult = Base64.encode(AnicertMixCrypto.mixDecryptWithByteArray(private_secret, fileBytes));
                                } catch (Exception e) {
                                    throw exception(F_AD_DECRYPT_ERROR);
                                }
                            }
                            AuthticateDecryptRespDTO resultData = new AuthticateDecryptRespDTO();
                            resultData.setDataJsonString(jsonDecryptResult);
                            resultData.setDataFileBase64(fileDecryptResult);
                            decryptResultDataList.add(resultData);
                            // Only the index is logged here, not the decrypted content.
                            Log.e(TAG, "batchDecryptResult[" + i + "]");
                        }
                        // The results are wrapped in an object under decryptResultDataList.
                        JSONObject resultData = new JSONObject();
                        resultData.put("decryptResultDataList", decryptResultDataList);
                        CallbackUtil.invokeCallback(uniCallback, CommonResult.success(resultData));
                        Log.e(TAG, "批量解密成功");
                    });
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    CallbackUtil.invokeCallback(uniCallback, CommonResult.error(errorCode));
                }
            });
        });
    }

    /**
     * Every exposed method except initSDK calls checkInit first. It returns the platform public
     * key stored by initSDK, or fails with F_INIT_NOT_INIT when that key is blank or missing.
     */
    private String checkInit(Context context) {
        String publicSecret = PrefsUtil.getPublicSecret(context);
        if (StrUtil.isBlank(publicSecret)) {
            throw exception(F_INIT_NOT_INIT);
        }
        return publicSecret;
    }
}
