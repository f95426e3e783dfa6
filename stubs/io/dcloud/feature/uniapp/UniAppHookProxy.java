/*
 * Stand-in for the uni-app runtime (io.dcloud), which no registry serves: only the members this
 * plug-in uses. The host creates the hooksClass named in package.json and calls it at app start.
 */
package io.dcloud.feature.uniapp;

import android.app.Application;

/**
 * 应用启动时由宿主调用的钩子
 */
public interface UniAppHookProxy {

    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
