/*
 * Holds the claim result, which is the user's pid and key index, both as strings.
 */
package cn.lannotro.uniplugin.digitalidentity.pojo;

public class IdentityApplyResultRespDTO {

  /**
   * 用户pid
   */
  private String pid;

  /**
   * 用户密钥索引
   */
  private String keyIndex;

  public IdentityApplyResultRespDTO() {
  }

  /**
   * The argument order is pid, then keyIndex. Both are Strings, so a swap still compiles.
   */
  public IdentityApplyResultRespDTO(String pid, String keyIndex) {
    this.pid = pid;
    this.keyIndex = keyIndex;
  }

  public String getPid() {
    return pid;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }

  public String getKeyIndex() {
    return keyIndex;
  }

  public void setKeyIndex(String keyIndex) {
    this.keyIndex = keyIndex;
  }
}
