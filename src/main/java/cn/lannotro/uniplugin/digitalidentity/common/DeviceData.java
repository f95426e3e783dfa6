/*
 * Mutable bean for the device fields that travel with the apply data. JobsTest reads randomUUID
 * back after platform-side decryption and matches it to the value stored for the user.
 */
package cn.lannotro.uniplugin.digitalidentity.common;

/**
 * 设备信息，混合加密后随申领数据发送给身份平台
 */
public class DeviceData {

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * 随机UUID
     */
    private String randomUUID;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRandomUUID() {
        return randomUUID;
    }

    public void setRandomUUID(String randomUUID) {
        this.randomUUID = randomUUID;
    }
}
