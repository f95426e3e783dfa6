/*
 * Carries the ciphertext result as a JSON string plus Base64 file content. Its shape matches the
 * encryption request, so the two fields line up one for one, and values pass through the
 * constructor and setters unchanged and unchecked.
 */
package cn.lannotro.uniplugin.digitalidentity.pojo;

public class AuthticateEncryptRespDTO {

  /**
   * 加密数据(密文)JSON格式字符串
   */
  private String dataJsonString;

  /**
   * 加密文件内容Base64
   */
  private String dataFileBase64;

  public AuthticateEncryptRespDTO() {
  }

  public AuthticateEncryptRespDTO(String dataJsonString, String dataFileBase64) {
    this.dataJsonString = dataJsonString;
    this.dataFileBase64 = dataFileBase64;
  }

  public String getDataJsonString() {
    return dataJsonString;
  }

  public void setDataJsonString(String dataJsonString) {
    this.dataJsonString = dataJsonString;
  }

  public String getDataFileBase64() {
    return dataFileBase64;
  }

  public void setDataFileBase64(String dataFileBase64) {
    this.dataFileBase64 = dataFileBase64;
  }
}
