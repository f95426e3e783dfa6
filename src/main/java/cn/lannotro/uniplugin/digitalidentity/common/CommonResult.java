/*
 * Builds the code/data/msg envelope that is returned to callers as a fastjson JSONObject. The
 * success and error factories fill a CommonResult and convert it with JSONObject.toJSON. The
 * ServiceException overload instead builds the JSONObject by hand with the same three keys.
 * doFormat fills the {} placeholders in ErrorCode message templates.
 */
package cn.lannotro.uniplugin.digitalidentity.common;

import android.util.Log;

import cn.lannotro.uniplugin.digitalidentity.enums.GlobalErrorCodeConstants;
import cn.lannotro.uniplugin.digitalidentity.exception.ServiceException;

import com.alibaba.fastjson.JSONObject;

public class CommonResult<T> {
    private static final String TAG = "FXZS-DIS-CommonResult";

    /**
     * Holds GlobalErrorCodeConstants.F_SUCCESS's code on success, otherwise the caller's error
     * code.
     */
    private String code;
    private T data;
    private String msg;

    public CommonResult() {}
    public CommonResult(String code, T data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public T getData() {
        return data;
    }
    public void setData(T data) {
        this.data = data;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * 返回成功的 CommonResult
     * @param data 数据
     */
    public static <T> JSONObject success(T data) {
        CommonResult<T> result = new CommonResult<>();
        result.code = GlobalErrorCodeConstants.F_SUCCESS.getCode();
        result.data = data;
        // msg is an empty string rather than null on success.
        result.msg = "";
        // toJSON reads the bean through its public getters, and a plain bean converts to a
        // JSONObject, so the cast holds.
        return (JSONObject) JSONObject.toJSON(result);
    }
    /**
     * 返回失败的{@link CommonResult}
     *
     * @param code 错误码
     * @param msg  错误提示
     */
    public static <T> JSONObject error(String code, String msg) {
        // data stays null in this overload.
        CommonResult<T> result = new CommonResult<T>();
        result.code = code;
        result.msg = msg;
        return (JSONObject) JSONObject.toJSON(result);
    }
    public static <T> JSONObject error(String code, T data, String msg) {
        CommonResult<T> result = new CommonResult<T>();
        result.code = code;
        result.data = data;
        result.msg = msg;
        return (JSONObject) JSONObject.toJSON(result);
    }
    public static <T> JSONObject error(ErrorCode errorCode) {
        // The message is used as is, with no placeholder substitution.
        return error(errorCode.getCode(), errorCode.getMsg());
    }

    public static <T> JSONObject error(ErrorCode errorCode, Object... params) {
        // For example, a template "key {} missing" with params ("id") gives "key id missing".
        return error(errorCode.getCode(), doFormat(errorCode.getMsg(), params));
    }

    /**
     * 返回服务异常时候的 {@code JSONObject}
     *
     * @param e 服务异常
     */
    public static JSONObject error(ServiceException e) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", e.getCode());
        jsonObject.put("data", e.getData());
        // msg comes from getMessage, so it is the exception's message text.
        jsonObject.put("msg", e.getMessage());
        return jsonObject;
    }

    /**
     * 类似于 slf4j format 操作，将模板中的 {} 依次替换为参数
     *
     * @param template 模板
     * @param params 占位符参数
     * @return 格式化结果
     */
    public static String doFormat(String template, Object... params) {
        // The +50 only presizes the buffer for the inserted values. A null template throws
        // NullPointerException here. For example, "a{}b{}c" with (1, 2) appends "a1" and then
        // "b2", leaving i=6, and the tail gives "a1b2c".
        StringBuilder sb = new StringBuilder(template.length() + 50);

        int i = 0;
        int j;
        int l;
        for (l = 0; l < params.length; ++l) {
            j = template.indexOf("{}", i);
            // More params than placeholders: the extra params are dropped. For example, "x{}" with
            // (1, 2) returns "x1".
            if (j == -1) {
                Log.e(TAG, "[doFormat][参数过多]");
                // i is still 0 only if no placeholder was consumed, so the template comes back
                // unchanged.
                if (i == 0) {
                    return template;
                } else {
                    sb.append(template.substring(i));
                    return sb.toString();
                }
            }

            sb.append(template, i, j);
            // StringBuilder.append(Object) writes a null param as "null".
            sb.append(params[l]);
            // Skip past the two characters of "{}".
            i = j + 2;
        }

        // Fewer params than placeholders: the leftover "{}" stay literally in the result.
        j = template.indexOf("{}", i);
        if (j != -1) {
            Log.e(TAG, "[doFormat][参数过少]");
        }
        sb.append(template.substring(i));
        return sb.toString();
    }

}
