/*
 * Immutable pairing of an error code with its message text. ServiceExceptionUtil turns it into a
 * ServiceException.
 */
package cn.lannotro.uniplugin.digitalidentity.common;

/**
 * 错误码对象
 */
public class ErrorCode {

    /**
     * 错误码
     */
    private final String code;

    /**
     * 错误提示
     */
    private final String msg;

    public ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
