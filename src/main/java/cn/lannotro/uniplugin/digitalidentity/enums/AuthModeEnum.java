/*
 * Enum with one constant whose string value equals its name; the tests pass it as authMode.
 */
package cn.lannotro.uniplugin.digitalidentity.enums;

/**
 * 身份认证方式
 */
public enum AuthModeEnum {
    /**
     * 需要用户活体照片的认证方式
     */
    M68("M68");

    private final String name;

    AuthModeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
