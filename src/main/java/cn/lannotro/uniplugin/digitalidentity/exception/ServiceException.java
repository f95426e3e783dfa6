/*
 * Unchecked exception that carries a string error code beside the message, so callers can report
 * the code without declaring throws.
 */
package cn.lannotro.uniplugin.digitalidentity.exception;

/**
 * 业务逻辑异常
 */
public class ServiceException extends RuntimeException {

    /**
     * 错误码
     */
    private final String code;

    /**
     * 错误数据
     */
    private Object data;

    public ServiceException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
