/*
 * Carries the five string values returned when an identity claim is started: the user's public
 * key, retained claim data, device data, authentication mode and personal signature. It holds no
 * logic, and the getters return whatever the constructor or setters stored.
 */
package cn.lannotro.uniplugin.digitalidentity.pojo;

/**
 * 身份标识申领返回值
 */
public class IdentityApplyRespDTO {
  /**
   * 用户公钥
   */
  private String publicKey;

  /**
   * 申领发起保留数据
   */
  private String authApplyRetainData;

  /**
   * 设备信息
   */
  private String deviceData;

  /**
   * 身份认证方式
   */
  private String authMode;

  /**
   * 个人签名数据
   */
  private String personSign;

  public IdentityApplyRespDTO() {
  }

  /**
   * Arguments are assigned in order. Because all five are Strings, swapping two at a call site
   * still compiles but stores them in the wrong fields, for example putting deviceData into
   * authApplyRetainData.
   */
  public IdentityApplyRespDTO(String publicKey, String authApplyRetainData, String deviceData, String authMode,
      String personSign) {
    this.publicKey = publicKey;
    this.authApplyRetainData = authApplyRetainData;
    this.deviceData = deviceData;
    this.authMode = authMode;
    this.personSign = personSign;
  }

  public String getPublicKey() {
    return publicKey;
  }

  public void setPublicKey(String publicKey) {
    this.publicKey = publicKey;
  }

  public String getAuthApplyRetainData() {
    return authApplyRetainData;
  }

  public void setAuthApplyRetainData(String authApplyRetainData) {
    this.authApplyRetainData = authApplyRetainData;
  }

  public String getDeviceData() {
    return deviceData;
  }

  public void setDeviceData(String deviceData) {
    this.deviceData = deviceData;
  }

  public String getAuthMode() {
    return authMode;
  }

  public void setAuthMode(String authMode) {
    this.authMode = authMode;
  }

  public String getPersonSign() {
    return personSign;
  }

  public void setPersonSign(String personSign) {
    this.personSign = personSign;
  }
}
