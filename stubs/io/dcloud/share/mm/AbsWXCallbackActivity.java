/*
 * Stand-in for the uni-app runtime's WeChat share module (io.dcloud), which no registry serves:
 * a plain Activity, the screen WeChat opens when it returns to the app.
 */
package io.dcloud.share.mm;

import android.app.Activity;

/**
 * 微信回调页面的基类
 */
public abstract class AbsWXCallbackActivity extends Activity {
}
