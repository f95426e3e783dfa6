package cn.lannotro.uniplugin.digitalidentity.utils;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import cn.lannotro.uniplugin.digitalidentity.enums.GlobalErrorCodeConstants;

import io.dcloud.feature.uniapp.AbsSDKInstance;

/**
 * 上下文相关工具类
 */
public class ContextUtil {

    /**
     * 获取 uniapp fragment 在其缓存的 SDKinstance 上获取 context，并尝试转换为 FragmentActivity
     *
     * @param uniSDKInstance uniapp fragment 的 SDKInstance
     * @return uniapp fragment 对应的宿主 Activity
     */

    public static FragmentActivity obtainUniFragmentActivity(AbsSDKInstance uniSDKInstance) {
        // A missing instance and a null context fail with the same error code, so callers cannot
        // tell them apart.
        if (uniSDKInstance == null || uniSDKInstance.getContext() == null) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.F_CONTEXT_NOT_AVAILABLE);
        }
        Context context = uniSDKInstance.getContext();
        // Only a FragmentActivity host is accepted; any other context, such as an application
        // context, raises the same error.
        if (!(context instanceof FragmentActivity)) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.F_CONTEXT_NOT_AVAILABLE);
        }
        return (FragmentActivity) context;
    }

}
