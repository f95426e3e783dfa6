/*
 * Bean returned by the user query. The tests show publicKey is still null after the apply step,
 * and that publicKey, pid and keyIndex are filled once the platform's result is stored, so readers
 * must tolerate nulls.
 */
package cn.lannotro.uniplugin.digitalidentity.pojo;

/**
 * 用户信息查询返回值
 */
public class UserDataRespDTO {

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 用户公钥
     */
    private String publicKey;

    /**
     * 用户pid
     */
    private String pid;

    /**
     * 用户密钥索引
     */
    private String keyIndex;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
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
