/*
 * Holds a signing result as a JSON string plus Base64 file content, in the same two-field shape as
 * the signing request. Getters return exactly what was last set, and either field may be null.
 */
package cn.lannotro.uniplugin.digitalidentity.pojo;

public class AuthticateSignRespDTO {

  /**
   * 签名结果数据JSON格式字符串
   */
  private String dataJsonString;

  /**
   * 签名文件内容Base64
   */
  private String dataFileBase64;

  public AuthticateSignRespDTO() {
  }

  public AuthticateSignRespDTO(String dataJsonString, String dataFileBase64) {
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
