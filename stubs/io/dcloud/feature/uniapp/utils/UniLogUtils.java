/*
 * Stand-in for the uni-app runtime (io.dcloud), which no registry serves: only the members this
 * plug-in uses. Logs through android.util.Log.
 */
package io.dcloud.feature.uniapp.utils;

import android.util.Log;

/**
 * uni-app 日志工具
 */
public class UniLogUtils {

    private static final String TAG = "uni-app";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
