/*
 * Immutable holder for a private key and a public key, both as hex strings.
 */
package cn.lannotro.uniplugin.digitalidentity.utils.gm;

/**
 * 公私钥对（Hex）
 */
public class PairKey {

    /**
     * 私钥Hex
     */
    private final String priKey;

    /**
     * 公钥Hex
     */
    private final String pubKey;

    public PairKey(String priKey, String pubKey) {
        this.priKey = priKey;
        this.pubKey = pubKey;
    }

    public String getPriKey() {
        return priKey;
    }

    public String getPubKey() {
        return pubKey;
    }
}
