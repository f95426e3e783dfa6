/*
 * Holds ErrorCode constants for the SM2, SM3 and SM4 algorithms and their hybrid. Each code is
 * S901 plus a three-digit algorithm group and a three-digit sequence, for example S901007002 for
 * SM4 encryption.
 */
package cn.lannotro.uniplugin.digitalidentity.enums;

import cn.lannotro.uniplugin.digitalidentity.common.ErrorCode;

/**
 * 安全算法错误码常量
 */
public interface SecurityAlgorithmErrorCodeConstants {

  // ========== 国密相关算法 ==========
  // ---------- SM2非对称算法 ----------
  ErrorCode GM_SM2_SIGN_ERROR = new ErrorCode("S901004001", "国密SM2生成签名异常");
  ErrorCode GM_SM2_SIGN_VERIFY_ERROR = new ErrorCode("S901004002", "国密SM2验证签名异常");

  // ---------- SM3摘要算法 ----------
  ErrorCode GM_SM3_ENCRYPT_ERROR = new ErrorCode("S901005001", "国密SM3生成摘要异常");
  ErrorCode GM_SM3_VERIFY_ERROR = new ErrorCode("S901005002", "国密SM3验证摘要异常");

  // ---------- 混合加密算法（SM2+SM4） ----------
  ErrorCode GM_SM4_WITH_SM2_ENCRYPT_ERROR = new ErrorCode("S901006001", "国密混合加密异常");
  /**
   * The hybrid group pairs SM2 with SM4 and has its own codes, separate from the plain SM4 group
   * below.
   */
  ErrorCode GM_SM4_WITH_SM2_DECRYPT_ERROR = new ErrorCode("S901006002", "国密混合解密异常");

  // ---------- SM4对称算法 ----------
  ErrorCode GM_SM4_GENERATE_KEY_ERROR = new ErrorCode("S901007001", "国密SM4生成Key异常");
  ErrorCode GM_SM4_ENCRYPT_ERROR = new ErrorCode("S901007002", "国密SM4加密异常");
  ErrorCode GM_SM4_DECRYPT_ERROR = new ErrorCode("S901007003", "国密SM4解密异常");
}
