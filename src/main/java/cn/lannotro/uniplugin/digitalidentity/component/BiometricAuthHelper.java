/*
 * Shows a system authentication prompt and reports the outcome through AuthCallback. authenticate
 * first runs checkBiometricAvailable, which turns any status other than BIOMETRIC_SUCCESS into one
 * onError call and returns false. On success it builds a BiometricPrompt bound to the
 * FragmentActivity and posts the prompt to the main looper, so results arrive asynchronously. Only
 * a success or a terminal error reaches the callback; an unrecognized attempt does not.
 */
package cn.lannotro.uniplugin.digitalidentity.component;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import cn.lannotro.uniplugin.digitalidentity.common.ErrorCode;
import cn.lannotro.uniplugin.digitalidentity.enums.GlobalErrorCodeConstants;

public class BiometricAuthHelper {
    private static final String TAG = "FXZS-DIS-BiometricAuthHelper";
    /**
     * Accepts weak biometrics or the device PIN, pattern or password. The availability check and
     * the prompt share this value so they agree.
     */
    public static final int AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_WEAK
            | BiometricManager.Authenticators.DEVICE_CREDENTIAL;

    public static boolean checkBiometricAvailable(FragmentActivity activity, AuthCallback callback) {
        BiometricManager biometricManager = BiometricManager.from(activity);
        switch (biometricManager.canAuthenticate(AUTHENTICATORS)){
            case BiometricManager.BIOMETRIC_SUCCESS:
                return true;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                callback.onError(GlobalErrorCodeConstants.F_BIOMETRIC_ERROR_NONE_ENROLLED);
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                callback.onError(GlobalErrorCodeConstants.F_BIOMETRIC_ERROR_NO_HARDWARE);
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                callback.onError(GlobalErrorCodeConstants.F_BIOMETRIC_ERROR_HW_UNAVAILABLE);
                break;
            // Covers every other status from canAuthenticate, such as an unsupported device or an
            // unknown status.
            default:
                callback.onError(GlobalErrorCodeConstants.F_BIOMETRIC_ERROR_UNKNOWN);
                break;
        }
        return false;
    }

    /**
     * 要求生物识别可用
     *
     * @param title 弹出框的标题
     * @param subtitle 弹出框的副标题
     */
    public static void authenticate(String title, String subtitle, FragmentActivity activity, AuthCallback callback){
        if(!checkBiometricAvailable(activity, callback)){
            // The callback has already received the error, so the caller only has to return.
            return;
        }
        // 认证回调
        final BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // The framework errorCode, user cancellation included, is only logged; the
                // callback always gets F_BIOMETRIC_AUTH_ERROR.
                Log.e(TAG, "生物认证错误" + errorCode);
                callback.onError(GlobalErrorCodeConstants.F_BIOMETRIC_AUTH_ERROR);
            }
            @Override
            public void onAuthenticationSucceeded(@NonNull final BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                callback.onSuccess();
            }
            @Override
            public void onAuthenticationFailed() {
                // Not forwarded, so the prompt stays open for another attempt.
                super.onAuthenticationFailed();
            }
        };

        BiometricPrompt biometricPrompt = new BiometricPrompt(activity, authenticationCallback);
        // No negative button is set, which PromptInfo.Builder requires when DEVICE_CREDENTIAL is
        // among the allowed authenticators.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title) //弹出框的title
                .setSubtitle(subtitle) //弹出框的副标题
                .setAllowedAuthenticators(AUTHENTICATORS)
                .build();
        // The prompt is shown from the main thread, so this method returns before any callback
        // fires. An exception thrown by authenticate is reported as F_BIOMETRIC_AUTH_FAILED.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(()->{
            try {
                biometricPrompt.authenticate(promptInfo);
            } catch (Exception e) {
                callback.onError(GlobalErrorCodeConstants.F_BIOMETRIC_AUTH_FAILED);
            }
        });
    }


    /**
     * May be called synchronously from checkBiometricAvailable, or later on the main thread from
     * the prompt.
     */
    public interface AuthCallback {
        void onSuccess();
        void onError(ErrorCode errorCode);
    }

}
