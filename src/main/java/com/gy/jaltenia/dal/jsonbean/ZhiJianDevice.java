/*
 * Serializable holder for a device MAC string, set once by the constructor and then only read.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class ZhiJianDevice implements Serializable {
    private String deviceMac;

    public ZhiJianDevice(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceMac() {
        return deviceMac;
    }
}
