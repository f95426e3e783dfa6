/*
 * Mutable bean with getter and setter pairs for the applicant's retained fields. No checks are
 * made, so any field may be null.
 */
package cn.lannotro.uniplugin.digitalidentity.common;

/**
 * 申领发起保留数据，混合加密后发送给身份平台
 */
public class AuthApplyRetainData {

    /**
     * 姓名
     */
    private String name;

    /**
     * 身份证号
     */
    private String idNumber;

    /**
     * 用户活体照片
     */
    private String photoData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhotoData() {
        return photoData;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }
}
