/*
 * Stand-in for the uni-app runtime (io.dcloud), which no registry serves: only the members this
 * plug-in uses.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

/**
 * 页面实例，持有页面所在的 Context
 */
public abstract class AbsSDKInstance {

    private final Context context;

    protected AbsSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
