/*
 * Runs an action and turns any Exception it throws into an error callback. A ServiceException
 * keeps its code, data and msg; any other exception becomes F_UNKNOWN_ERROR. On success nothing is
 * sent, so the runnable must invoke the callback itself.
 */
package cn.lannotro.uniplugin.digitalidentity.component;

import cn.lannotro.uniplugin.digitalidentity.common.CommonResult;
import cn.lannotro.uniplugin.digitalidentity.enums.GlobalErrorCodeConstants;
import cn.lannotro.uniplugin.digitalidentity.exception.ServiceException;
import cn.lannotro.uniplugin.digitalidentity.utils.CallbackUtil;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class ExceptionHandlerHelper {

    public static void handle(JSONObject params, UniJSCallback callback, Runnable runnable){
        try {
            runnable.run();
        } catch (Exception e) {
            if(e instanceof ServiceException){
                CallbackUtil.invokeCallback(callback, CommonResult.error((ServiceException) e));
            } else {
                // For example, the message becomes "class java.lang.IllegalStateException: boom",
                // because Class.toString adds the "class " prefix.
                CallbackUtil.invokeCallback(callback, CommonResult.error(
                        GlobalErrorCodeConstants.F_UNKNOWN_ERROR,
                        e.getClass()+ ": "+ e.getMessage()));
            }
        }
    }

}
