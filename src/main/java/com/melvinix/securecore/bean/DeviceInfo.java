/*
 * Holds a device identifier; it is the type ILocalDevice.SKF_GetDevInfo returns.
 */
package com.melvinix.securecore.bean;

public class DeviceInfo {
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
