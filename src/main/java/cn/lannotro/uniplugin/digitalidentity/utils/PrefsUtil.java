/*
 * Keeps the plugin's persisted data in Android SharedPreferences with names and contents obscured:
 * every key and each per-user file name is the SM3Util.encryptWithHex result of the plain name
 * plus COMMON_SALT, and every written value goes through KeystoreHelper.finalEncrypt, with
 * finalDecrypt on read. A fixed global file holds the user ID and public secret, while each user
 * gets a separate file named from their ID. Plain getters return an empty string when nothing is
 * stored, and the getRequired variants throw a service exception instead.
 */
package cn.lannotro.uniplugin.digitalidentity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lannotro.uniplugin.digitalidentity.component.KeystoreHelper;
import cn.lannotro.uniplugin.digitalidentity.enums.GlobalErrorCodeConstants;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.SM3Util;

import java.io.File;

public class PrefsUtil {

    /**
     * Plain, unhashed file name for the global data; deleteGlobalPrefs rebuilds its XML path from
     * the same string.
     */
    private static final String GLOBAL_PREFS_NAME = "lannotro-digital-identity-sdk-global-data";
    /**
     * Joined to the parent of getFilesDir, these pieces form the path Android uses for preference
     * files: app data dir, then /shared_prefs/, the name and .xml.
     */
    private static final String SHARED_PREFS_PATH = "/shared_prefs/";
    private static final String SHARED_PREFS_FILE_SUFFIX = ".xml";
    /**
     * Appended before hashing every key and user ID; changing it would make all earlier entries
     * and user files unreachable, since lookups would produce different names.
     */
    private static final String COMMON_SALT = "lannotro-digital-identity-sdk-common-salt";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PUBLIC_SECRET = "public_secret";

    /**
     * 设置用户ID
     */
    public static void setUserId(Context context, String userId) {
        // A blank ID is ignored, so any earlier stored ID stays in place.
        if (StrUtil.isBlank(userId)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(GLOBAL_PREFS_NAME, Context.MODE_PRIVATE);
        // getUserId derives the key the same way, so both must keep the same input.
        String targetKey = SM3Util.encryptWithHex(KEY_USER_ID + COMMON_SALT);
        String targetValue = KeystoreHelper.finalEncrypt(userId);
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        sharedPreferences.edit().putString(targetKey, targetValue).apply();
    }

    /**
     * 尝试获取用户ID
     */
    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(GLOBAL_PREFS_NAME, Context.MODE_PRIVATE);
        String targetKey = SM3Util.encryptWithHex(KEY_USER_ID + COMMON_SALT);
        String targetEncryptedValue = sharedPreferences.getString(targetKey, "");
        // The empty default marks a missing entry, which returns an empty string without calling
        // finalDecrypt.
        return StrUtil.isBlank(targetEncryptedValue)
                ? ""
                : KeystoreHelper.finalDecrypt(targetEncryptedValue);
    }

    /**
     * 必须获取用户ID
     */
    public static String getRequiredUserId(Context context) {
        String userId = getUserId(context);
        if (StrUtil.isBlank(userId)) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.F_GET_USER_ID_IS_BLANK);
        }
        return userId;
    }

    /**
     * 设置公钥
     */
    public static void setPublicSecret(Context context, String publicSecret) {
        // Mirrors setUserId with its own hashed key in the same global file; blank input leaves
        // the stored secret untouched.
        if (StrUtil.isBlank(publicSecret)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(GLOBAL_PREFS_NAME, Context.MODE_PRIVATE);
        String targetKey = SM3Util.encryptWithHex(KEY_PUBLIC_SECRET + COMMON_SALT);
        String targetValue = KeystoreHelper.finalEncrypt(publicSecret);
        sharedPreferences.edit().putString(targetKey, targetValue).apply();
    }

    /**
     * 尝试获取公钥
     */
    public static String getPublicSecret(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(GLOBAL_PREFS_NAME, Context.MODE_PRIVATE);
        String targetKey = SM3Util.encryptWithHex(KEY_PUBLIC_SECRET + COMMON_SALT);
        String targetEncryptedValue = sharedPreferences.getString(targetKey, "");
        return StrUtil.isBlank(targetEncryptedValue)
                ? ""
                : KeystoreHelper.finalDecrypt(targetEncryptedValue);
    }

    /**
     * 必须获取公钥
     */
    public static String getRequiredPublicSecret(Context context) {
        String publicSecret = getPublicSecret(context);
        if (StrUtil.isBlank(publicSecret)) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.F_GET_PUBLIC_SECRET_IS_BLANK);
        }
        return publicSecret;
    }

    /**
     * 删除全局数据
     */
    public static void deleteGlobalPrefs(Context context) {
        // commit clears synchronously, and clearing through the editor also empties the cached
        // instance that later getSharedPreferences calls return in this process; removing the file
        // alone would leave those cached values visible.
        context.getSharedPreferences(GLOBAL_PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        File file = new File(context.getFilesDir().getParent() + SHARED_PREFS_PATH + GLOBAL_PREFS_NAME + SHARED_PREFS_FILE_SUFFIX);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 检查是否存在用户相关文件，存在表示用户已经初始化个人数字化身份了
     */
    public static Boolean isUserInfoFileExisted(Context context, String userId) {
        if (StrUtil.isBlank(userId)) {
            return true;
        }
        // Uses the same file-name derivation as setUserInfo, so it checks the file that
        // setUserInfo writes for this ID.
        String targetFileName = SM3Util.encryptWithHex(userId + COMMON_SALT);
        File file = new File(context.getFilesDir().getParent() + SHARED_PREFS_PATH + targetFileName + SHARED_PREFS_FILE_SUFFIX);
        return file.exists();
    }

    /**
     * 设置用户数据
     */
    public static void setUserInfo(Context context, String userId, String key, String value) {
        // Any blank argument skips the write; a blank value therefore cannot erase an existing
        // entry.
        if (StrUtil.isBlank(userId)) return;
        if (StrUtil.isBlank(key)) return;
        if (StrUtil.isBlank(value)) return;
        String targetFileName = SM3Util.encryptWithHex(userId + COMMON_SALT);
        String targetKey = SM3Util.encryptWithHex(key + COMMON_SALT);
        String targetValue = KeystoreHelper.finalEncrypt(value);
        // Each user's data lives in a separate preference file, so different IDs never share keys.
        SharedPreferences sharedPreferences = context.getSharedPreferences(targetFileName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(targetKey, targetValue).apply();
    }

    /**
     * 尝试获取用户数据
     */
    public static String getUserInfo(Context context, String userId, String key) {
        // Blank arguments return an empty string without opening any file.
        if (StrUtil.isBlank(userId)) return "";
        if (StrUtil.isBlank(key)) return "";
        String targetFileName = SM3Util.encryptWithHex(userId + COMMON_SALT);
        String targetKey = SM3Util.encryptWithHex(key + COMMON_SALT);
        SharedPreferences sharedPreferences = context.getSharedPreferences(targetFileName, Context.MODE_PRIVATE);
        String targetEncryptedValue = sharedPreferences.getString(targetKey, "");
        return StrUtil.isBlank(targetEncryptedValue)
                ? ""
                : KeystoreHelper.finalDecrypt(targetEncryptedValue);
    }

    /**
     * 必须获取用户数据
     */
    public static String getRequiredUserInfo(Context context, String userId, String key) {
        String userInfo = getUserInfo(context, userId, key);
        if (StrUtil.isBlank(userInfo)) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.F_GET_USER_INFO_IS_BLANK);
        }
        return userInfo;
    }

    /**
     * Removes one user's data file: blank IDs are ignored, the contents are cleared with commit,
     * then the XML file named from the hashed ID is deleted.
     */
    public static void deleteUserInfo(Context context, String userId) {
        if (StrUtil.isBlank(userId)) return;
        String targetFileName = SM3Util.encryptWithHex(userId + COMMON_SALT);
        context.getSharedPreferences(targetFileName, Context.MODE_PRIVATE).edit().clear().commit();
        File file = new File(context.getFilesDir().getParent() + SHARED_PREFS_PATH + targetFileName + SHARED_PREFS_FILE_SUFFIX);
        if (file.exists()) {
            file.delete();
        }
    }

}
