/*
 * Mutable holder for a decryption request, carrying the data as a JSON string and a file as Base64
 * text. Fields are set through the constructor or setters and are never checked, so either may be
 * null.
 */
package cn.lannotro.uniplugin.digitalidentity.pojo;

public class AuthticateDecryptReqDTO {

  /**
   * 解密数据JSON格式字符串
   */
  private String dataJsonString;

  /**
   * 解密文件内容Base64
   */
  private String dataFileBase64;

  public AuthticateDecryptReqDTO() {
  }

  public AuthticateDecryptReqDTO(String dataJsonString, String dataFileBase64) {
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
