/*
 * Wraps one string, the user's private key after encryption, for returning an export result.
 */
package cn.lannotro.uniplugin.digitalidentity.pojo;

public class PrivateKeyExportRespDTO {
  /**
   * 用户加密后私钥
   */
  private String encryptPrivateKey;

  public PrivateKeyExportRespDTO() {
  }

  /**
   * Stores the string as given, without checking that it is encrypted.
   */
  public PrivateKeyExportRespDTO(String encryptPrivateKey) {
    this.encryptPrivateKey = encryptPrivateKey;
  }

  public String getEncryptPrivateKey() {
    return encryptPrivateKey;
  }

  public void setEncryptPrivateKey(String encryptPrivateKey) {
    this.encryptPrivateKey = encryptPrivateKey;
  }
}
