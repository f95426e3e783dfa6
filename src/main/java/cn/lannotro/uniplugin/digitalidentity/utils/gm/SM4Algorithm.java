/*
 * Lists SM4 cipher mode and padding combinations, each carrying its transformation string.
 */
package cn.lannotro.uniplugin.digitalidentity.utils.gm;

/**
 * sm4算法枚举类
 **/
public enum SM4Algorithm {
    CBC_NOPADDING("SM4/CBC/NOPADDING"),
    CBC_PKCS5PADDING("SM4/CBC/PKCS5PADDING"),
    CBC_ISO10126PADDING("SM4/CBC/ISO10126PADDING"),
    ECB_NOPADDING("SM4/ECB/NOPADDING"),
    ECB_PKCS5PADDING("SM4/ECB/PKCS5PADDING"),
    ECB_ISO10126PADDING("SM4/ECB/ISO10126PADDING"),
    CTR_NOPADDING("SM4/CTR/NOPADDING"),
    CTR_PKCS5PADDING("SM4/CTR/PKCS5PADDING"),
    CTR_ISO10126PADDING("SM4/CTR/ISO10126PADDING"),
    CTS_NOPADDING("SM4/CTS/NOPADDING"),
    CTS_PKCS5PADDING("SM4/CTS/PKCS5PADDING"),
    CTS_ISO10126PADDING("SM4/CTS/ISO10126PADDING"),
    CFB_NOPADDING("SM4/CFB/NOPADDING");

    /**
     * Holds the text in the form algorithm/mode/padding, for example SM4/CBC/PKCS5PADDING.
     */
    String value;

    SM4Algorithm(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
