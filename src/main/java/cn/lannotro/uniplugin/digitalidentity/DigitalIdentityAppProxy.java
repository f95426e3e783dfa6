/*
 * Hooks into uni-app startup. onCreate writes two warning-level log lines and does no other work,
 * and onSubProcessCreate has an empty body.
 */
package cn.lannotro.uniplugin.digitalidentity;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

public class DigitalIdentityAppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
       UniLogUtils.w("开始初始化FoxitDigitalIdentitySDK");

        UniLogUtils.w("结束初始化FoxitDigitalIdentitySDK");
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}
