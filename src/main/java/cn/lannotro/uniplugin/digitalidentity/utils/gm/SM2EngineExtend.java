/*
 * Wraps Bouncy Castle's SM2Engine so callers choose the ciphertext layout with an int. init must
 * run before processBlock, because processBlock uses the engine that init creates.
 */
package cn.lannotro.uniplugin.digitalidentity.utils.gm;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;

/**
 * SM2 加解密引擎，可选密文排列方式，由 Bouncy Castle 的 SM2Engine 完成
 */
public class SM2EngineExtend {

    /**
     * 国密标准排列 C1C3C2
     */
    public static final int CIPHERMODE_NORM = 1;

    private SM2Engine sm2Engine;

    /**
     * 初始化
     *
     * @param forEncryption 是否加密
     * @param cipherMode    密文排列方式，CIPHERMODE_NORM 为 C1C3C2，其余为 C1C2C3
     * @param param         密钥参数
     */
    public void init(boolean forEncryption, int cipherMode, CipherParameters param) {
        // Every init builds a fresh engine. Only CIPHERMODE_NORM gives C1C3C2; any other value, 0
        // for example, gives C1C2C3.
        sm2Engine = new SM2Engine(cipherMode == CIPHERMODE_NORM ? SM2Engine.Mode.C1C3C2 : SM2Engine.Mode.C1C2C3);
        sm2Engine.init(forEncryption, param);
    }

    /**
     * 加密或解密一个数据块
     */
    public byte[] processBlock(byte[] in, int inOff, int inLen) throws InvalidCipherTextException {
        return sm2Engine.processBlock(in, inOff, inLen);
    }
}
