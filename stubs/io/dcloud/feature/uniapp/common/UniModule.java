/*
 * Stand-in for the uni-app runtime (io.dcloud), which no registry serves: only the members this
 * plug-in uses. The host sets mUniSDKInstance before it calls a module method.
 */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

/**
 * 原生插件模块的基类
 */
public abstract class UniModule {

    /**
     * 调用本模块的页面实例
     */
    public AbsSDKInstance mUniSDKInstance;
}
