/*
 * Builds ServiceException instances from ErrorCode entries, copying the code and taking the
 * message either as it is or after placeholder substitution.
 */
package cn.lannotro.uniplugin.digitalidentity.utils;

import cn.lannotro.uniplugin.digitalidentity.common.CommonResult;
import cn.lannotro.uniplugin.digitalidentity.common.ErrorCode;
import cn.lannotro.uniplugin.digitalidentity.exception.ServiceException;

/**
 * {@link ServiceException} 工具类
 */
public class ServiceExceptionUtil {

    /**
     * 创建业务异常
     *
     * @param errorCode 错误码
     * @return 业务异常
     */
    public static ServiceException exception(ErrorCode errorCode) {
        // A call with no extra arguments binds to this overload rather than the varargs one, so
        // the message is used without formatting.
        return new ServiceException(errorCode.getCode(), errorCode.getMsg());
    }

    /**
     * 创建业务异常，错误提示中的 {} 依次替换为参数
     *
     * @param errorCode 错误码
     * @param params    占位符参数
     * @return 业务异常
     */
    public static ServiceException exception(ErrorCode errorCode, Object... params) {
        // Placeholder substitution is delegated to CommonResult.doFormat, so the exception carries
        // the already formatted text.
        return new ServiceException(errorCode.getCode(), CommonResult.doFormat(errorCode.getMsg(), params));
    }
}
