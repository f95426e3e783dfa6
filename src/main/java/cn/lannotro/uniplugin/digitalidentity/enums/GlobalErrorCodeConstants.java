/*
 * Collects the plugin's error codes as ErrorCode constants, each pairing a code string with a
 * Chinese message. Interface fields are implicitly public static final, so each constant is one
 * shared instance, created when the interface is first initialized. Success is "0". Every other
 * code is F followed by nine digits, grouped under the section headings; for example, F007001002
 * sits in the private-key import group between F007001001 and F007001003. Several messages contain
 * a {} slot for a detail such as an exception message or a list length, and the constants hold
 * only that template.
 */
package cn.lannotro.uniplugin.digitalidentity.enums;

import cn.lannotro.uniplugin.digitalidentity.common.ErrorCode;

/**
 * 全局错误码常量
 */
public interface GlobalErrorCodeConstants {

    // ========== 成功 ==========
    ErrorCode F_SUCCESS = new ErrorCode("0", "成功");

    // ========== 客户端错误段 ==========
    // ---------- 参数校验异常 ----------
    ErrorCode F_PARAM_ERROR = new ErrorCode("F000001001", "参数异常");
    /**
     * Parameter errors run in steps of one from F000001001 to F000001010, with no gaps.
     */
    ErrorCode F_GET_PUBLIC_SECRET_IS_BLANK = new ErrorCode("F000001002", "获取公钥为空");
    ErrorCode F_GET_USER_ID_IS_BLANK = new ErrorCode("F000001003", "获取用户ID为空");
    ErrorCode F_GET_USER_INFO_IS_BLANK = new ErrorCode("F000001004", "获取用户信息为空");
    /**
     * The {} slot stands for the caught exception's message; the constant keeps the template with
     * the slot unfilled, and the keyStore error below works the same way.
     */
    ErrorCode F_UNKNOWN_ERROR = new ErrorCode("F000001005", "未知异常，异常信息为: {}");
    ErrorCode F_KEY_STORE_ERROR = new ErrorCode("F000001006", "keyStore异常，异常信息为: {}");
    ErrorCode F_USER_INFO_EXISTED = new ErrorCode("F000001007", "用户已申领, 请勿重复申领");
    ErrorCode F_USER_INFO_NOT_EXISTED = new ErrorCode("F000001008", "用户未申领, 请先获取身份标识申领数据");
    ErrorCode F_IDENTITY_APPLY_DATA_NOT_COMPLETED = new ErrorCode("F000001009", "用户身份标识申领数据不完整, 请先删除用户并重新获取身份标识申领数据");
    ErrorCode F_IDENTITY_APPLY_RESULT_NOT_COMPLETED = new ErrorCode("F000001010", "用户密钥索引数据不完整, 请重新设置用户密钥索引或先删除用户再重新申领");

    // ---------- Android客户端异常 ----------
    ErrorCode F_CONTEXT_NOT_AVAILABLE = new ErrorCode("F000002001", "Context获取异常");

    // ========== Android客户端基础功能段 ==========
    // ---------- 生物认证 ----------
    ErrorCode F_BIOMETRIC_ERROR_NO_HARDWARE = new ErrorCode("F000003001", "无可用生物认证硬件");
    ErrorCode F_BIOMETRIC_ERROR_HW_UNAVAILABLE = new ErrorCode("F000003002", "生物认证硬件获取异常");
    ErrorCode F_BIOMETRIC_ERROR_NONE_ENROLLED = new ErrorCode("F000003003", "设备未注册任何生物认证信息");
    ErrorCode F_BIOMETRIC_ERROR_UNKNOWN = new ErrorCode("F000003004", "生物认证未知异常");
    ErrorCode F_BIOMETRIC_AUTH_ERROR = new ErrorCode("F000003005", "生物认证错误");
    ErrorCode F_BIOMETRIC_AUTH_FAILED = new ErrorCode("F000003006", "生物认证失败");

    // ========== Android客户端SDK段 ==========
    // ---------- 初始化 ----------
    ErrorCode F_INIT_NOT_INIT = new ErrorCode("F001001001", "SDK未初始化");

    // ---------- M66 ----------
    ErrorCode F_PHOTO_DATA_NOT_EXISTS = new ErrorCode("F003001001", "M66模式必须传递用户活体照片");

    // ---------- 验证服务端签名 ----------
    ErrorCode F_SIAR_SIGN_VERIFY_ERROR = new ErrorCode("F004001002", "验证服务端签名异常");
    ErrorCode F_SIAR_SIGN_VERIFY_FAILED = new ErrorCode("F004001003", "验证服务端签名失败");

    // ---------- 数据签名 ----------
    ErrorCode F_AS_SIGN_ERROR = new ErrorCode("F005001001", "数据签名异常");
    /**
     * The maximum of 10 appears only in the message text, and nothing here checks a list length.
     * The {} slot takes the actual length, so a list of 12 would read "当前长度为12".
     */
    ErrorCode F_AS_SIGN_RAW_DATA_LIST_LENGTH_ERROR = new ErrorCode("F005001002", "批量数据签名列表长度错误, 最大支持长度为10, 当前长度为{}");

    // ---------- 加密导出秘钥 ----------
    ErrorCode F_EPK_ENCRYPT_FAILED = new ErrorCode("F006001001", "导出私钥加密失败");

    // ---------- 解密导入秘钥 ----------
    ErrorCode F_IPK_DECRYPT_ENCRYPT_DATA_FORMAT_ERROR = new ErrorCode("F007001001", "导入私钥失败, 可能原因：加密数据格式错误");
    /**
     * This code and the next are import failures like the format error above, and each message
     * names a different likely cause: a wrong password, or a device that does not match.
     */
    ErrorCode F_IPK_DECRYPT_KEY_ERROR = new ErrorCode("F007001002", "导入私钥失败, 可能原因：密码错误");
    ErrorCode F_IPK_DECRYPT_DEVICE_NOT_MATCH = new ErrorCode("F007001003", "导入私钥失败, 可能原因：解密设备不匹配");

    // ---------- 数据加密 ----------
    ErrorCode F_AE_ENCRYPT_ERROR = new ErrorCode("F008001001", "数据加密异常");
    ErrorCode F_AE_ENCRYPT_RAW_DATA_LIST_LENGTH_ERROR = new ErrorCode("F008001002", "批量数据加密列表长度错误, 最大支持长度为10, 当前长度为{}");

    // ---------- 数据解密 ----------
    ErrorCode F_AD_DECRYPT_ERROR = new ErrorCode("F009001001", "数据解密异常");
    ErrorCode F_AD_DECRYPT_RAW_DATA_LIST_LENGTH_ERROR = new ErrorCode("F009001002", "批量数据解密列表长度错误, 最大支持长度为10, 当前长度为{}");
}
