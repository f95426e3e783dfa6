/*
 * Mutable holder for a decryption result, mirroring the request type with a JSON string and Base64
 * file content. The no-argument constructor leaves both fields null until the setters fill them,
 * and no setter checks its input.
 */
package cn.lannotro.uniplugin.digitalidentity.pojo;

public class AuthticateDecryptRespDTO {

  /**
   * 解密结果数据JSON格式字符串
   */
  private String dataJsonString;

  /**
   * 解密结果文件内容Base64
   */
  private String dataFileBase64;

  public AuthticateDecryptRespDTO() {
  }

  public AuthticateDecryptRespDTO(String dataJsonString, String dataFileBase64) {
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
