package cn.lannotro.uniplugin.digitalidentity.utils;

/**
 * 字符工具类，封装和扩充 Character 类能力
 */
public class CharUtil {

    public static boolean isBlankChar(int c) {
        return Character.isWhitespace(c)
                || Character.isSpaceChar(c)
                || c == '\uFEFF'
                || c == '\u202A'
                || c == '\u0000';
    }

    public static boolean isBlankChar(char c) {
        return isBlankChar((int) c);
    }

}
