/*
 * Hands a JSON result to a uni-app JS callback by posting the invoke onto the main looper, so any
 * thread may call it; null callbacks are skipped.
 */
package cn.lannotro.uniplugin.digitalidentity.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * 回调工具类
 */
public class CallbackUtil {

    /**
     * 执行回调
     *
     * @param callback 回调
     * @param data     数据
     */
    public static void invokeCallback(UniJSCallback callback, JSONObject data) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.invoke(data));
        }
    }

}
