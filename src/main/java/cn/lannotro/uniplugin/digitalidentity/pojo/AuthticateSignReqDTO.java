/*
 * Holds data to be signed as a JSON string and a file as Base64 text. The two-argument constructor
 * sets both fields at once, while the empty one leaves them null for the setters to fill; no field
 * is validated.
 */
package cn.lannotro.uniplugin.digitalidentity.pojo;

public class AuthticateSignReqDTO {

  /**
   * 签名数据JSON格式字符串
   */
  private String dataJsonString;

  /**
   * 签名文件内容Base64
   */
  private String dataFileBase64;

  public AuthticateSignReqDTO() {
  }

  public AuthticateSignReqDTO(String dataJsonString, String dataFileBase64) {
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
