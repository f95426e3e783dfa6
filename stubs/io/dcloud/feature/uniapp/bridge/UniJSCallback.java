/*
 * Stand-in for the uni-app runtime (io.dcloud), which no registry serves: only the members this
 * plug-in uses.
 */
package io.dcloud.feature.uniapp.bridge;

/**
 * 把结果交回页面的回调
 */
public interface UniJSCallback {

    void invoke(Object data);
}
