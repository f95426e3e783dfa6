/*
 * Carries plaintext to be encrypted, as a JSON string and a file's content in Base64. Either field
 * can be supplied through the two-argument constructor or set later, and nothing here validates
 * the format or requires either field to be present.
 */
package cn.lannotro.uniplugin.digitalidentity.pojo;

public class AuthticateEncryptReqDTO {

  /**
   * 加密数据(明文)JSON格式字符串
   */
  private String dataJsonString;

  /**
   * 加密文件内容Base64
   */
  private String dataFileBase64;

  public AuthticateEncryptReqDTO() {
  }

  public AuthticateEncryptReqDTO(String dataJsonString, String dataFileBase64) {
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
