/*
 * Unit tests that pin the low-level rules the module depends on: placeholder formatting, byte
 * swapping and cyclic XOR, PKCS#7 padding, the keystore-backed string encryption, and SM2 mixed
 * encryption. Refusals are checked through assertRefused, which expects a ServiceException
 * carrying a given code.
 */
package cn.lannotro.uniplugin.digitalidentity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import cn.lannotro.uniplugin.digitalidentity.common.CommonResult;
import cn.lannotro.uniplugin.digitalidentity.component.KeystoreHelper;
import cn.lannotro.uniplugin.digitalidentity.exception.ServiceException;
import cn.lannotro.uniplugin.digitalidentity.utils.CustomUtil;
import cn.lannotro.uniplugin.digitalidentity.utils.PaddingUtil;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.AnicertMixCrypto;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.PairKey;
import cn.lannotro.uniplugin.digitalidentity.utils.gm.SM2Util;

import java.util.Arrays;

import keystore.AndroidKeyStoreProvider;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 功能所依赖的规则：消息格式化、导出数据的变换与填充、本机加密、混合加密
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * A missing exception fails the test through fail, whose AssertionError is not caught here;
     * any exception other than ServiceException also escapes and fails the test.
     */
    private static void assertRefused(String code, Runnable runnable) {
        try {
            runnable.run();
            fail("expected " + code);
        } catch (ServiceException e) {
            assertEquals(code, e.getCode());
        }
    }

    @Test
    public void doFormatFillsPlaceholdersInOrder() {
        assertEquals("a1b2", CommonResult.doFormat("a{}b{}", 1, 2));
        // Surplus arguments are dropped, and when arguments run out the remaining "{}" stay as
        // literal text, as the last case shows.
        assertEquals("a1b", CommonResult.doFormat("a{}b", 1, 2));
        assertEquals("ab", CommonResult.doFormat("ab", 1));
        assertEquals("a1b{}", CommonResult.doFormat("a{}b{}", 1));
    }

    @Test
    public void customUtilSwapsPairsAndXorsCyclically() {
        // Adjacent pairs swap (1,2 becomes 2,1 and 3,4 becomes 4,3), and a final odd byte stays
        // where it is.
        assertArrayEquals(new byte[]{2, 1, 4, 3, 5}, CustomUtil.swapOddEvenBytes(new byte[]{1, 2, 3, 4, 5}));
        byte[] empty = new byte[0];
        // An empty input comes back as the very same array, not as a copy.
        assertSame(empty, CustomUtil.swapOddEvenBytes(empty));
        byte[] data = {0, 0, 0, 0, 7};
        // Key bytes repeat cyclically: index 3 uses 'a' again and index 4 uses 'b', so zeros give
        // back the key and 7 becomes 7 ^ 'b'.
        assertArrayEquals(new byte[]{'a', 'b', 'c', 'a', 7 ^ 'b'}, CustomUtil.xorWithKey(data, "abc"));
        assertArrayEquals(data, CustomUtil.xorWithKey(CustomUtil.xorWithKey(data, "abc"), "abc"));
    }

    @Test
    public void pkcs7PaddingAlwaysAddsAFullPad() {
        // 13 bytes need 3 more to reach 16, so three bytes of value 3 are added.
        byte[] thirteen = PaddingUtil.pkcs7Padding("abcdefghijklm", 16);
        assertArrayEquals(new byte[]{3, 3, 3}, Arrays.copyOfRange(thirteen, 13, 16));
        // Five CJK characters at 3 bytes each in UTF-8, plus "x", make exactly 16 bytes, so a
        // whole extra block of sixteen bytes of value 16 is added, giving 32.
        byte[] sixteen = PaddingUtil.pkcs7Padding("中文中文中x", 16);
        assertEquals(32, sixteen.length);
        assertEquals(16, sixteen[31]);
        assertEquals(16, sixteen[16]);
    }

    @Test
    public void keystoreHelperJoinsCiphertextAndIv() {
        AndroidKeyStoreProvider.install();
        String encrypted = KeystoreHelper.finalEncrypt("hello");
        // 65 characters with '-' at index 32 means two 32-character parts joined by a dash.
        assertEquals(65, encrypted.length());
        assertEquals('-', encrypted.charAt(32));
        // Two encryptions of the same text differ, so every call must use a fresh IV.
        assertNotEquals(encrypted, KeystoreHelper.finalEncrypt("hello"));
        assertEquals("hello", KeystoreHelper.finalDecrypt(encrypted));
        // Text that does not have the two-part form is refused with F000001006 rather than failing
        // some other way.
        assertRefused("F000001006", () -> KeystoreHelper.finalDecrypt("abcdef"));
    }

    @Test
    public void mixCryptoRefusesChangedCiphertext() {
        PairKey keys = SM2Util.getSm2Keys(false);
        byte[] encrypted = AnicertMixCrypto.mixEncryptWithByteArray(keys.getPubKey(), new byte[20]);
        // A 20-byte input comes out at SM2_BLOCK_SIZE plus 32 bytes.
        assertEquals(AnicertMixCrypto.SM2_BLOCK_SIZE + 32, encrypted.length);
        assertArrayEquals(new byte[20], AnicertMixCrypto.mixDecryptWithByteArray(keys.getPriKey(), encrypted));
        // A private key from a different pair is refused with the same code as tampered data.
        assertRefused("S901006002", () -> AnicertMixCrypto.mixDecryptWithHex(
                SM2Util.getSm2Keys(false).getPriKey(), Hex.toHexString(encrypted)));
        // Flipping a single bit in the ciphertext must make decryption refuse with S901006002
        // instead of returning altered data.
        encrypted[100] ^= 1;
        assertRefused("S901006002", () -> AnicertMixCrypto.mixDecryptWithByteArray(keys.getPriKey(), encrypted));
    }
}
