/*
 * Pairs a physical seal's id and name with the device it sits in and a check flag. Only check can
 * be changed from outside, through its setter, so it is the one piece of state an instance can
 * change after it exists; the id, name and device stay as received.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class PhysicalSealWithDevice implements Serializable {
    private String id;
    private String sealName;
    /**
     * The only mutable field here; as a primitive it reads false until setCheck is called.
     */
    private boolean check;
    private Device device;

    public String getId() {
        return id;
    }

    public String getSealName() {
        return sealName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Returns null unless the field was populated; nothing in this class creates a Device.
     */
    public Device getDevice() {
        return device;
    }

    /**
     * The seal device (smart seal) a physical seal sits in; VERSION_TWO devices work by themselves.
     */
    public static class Device implements Serializable {
        private String id;
        private String name;
        private String bluetoothNo;
        private String version;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBluetoothNo() {
            return bluetoothNo;
        }

        public String getVersion() {
            return version;
        }
    }
}
