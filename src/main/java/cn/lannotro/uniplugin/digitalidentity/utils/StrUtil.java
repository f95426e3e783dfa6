/*
 * String checks that treat null as empty. isBlank builds on isEmpty and then checks each
 * character.
 */
package cn.lannotro.uniplugin.digitalidentity.utils;

/**
 * 字符串工具类
 */
public class StrUtil {

    /**
     * 是否为空白字符串：null、长度为 0 或只含空白字符
     */
    public static boolean isBlank(CharSequence str) {
        if (isEmpty(str)) {
            return true;
        }
        // Any single non-blank character ends the scan with false. For " \t", both characters are
        // blank, so the result is true.
        for (int i = 0; i < str.length(); i++) {
            if (!CharUtil.isBlankChar(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否为非空白字符串
     */
    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * 是否为空字符串：null 或长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
