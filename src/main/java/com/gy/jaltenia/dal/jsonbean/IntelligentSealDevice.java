/*
 * Describes a smart seal device by MAC, serial number and tenant name, plus whether it is bound
 * and the seal it carries.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class IntelligentSealDevice implements Serializable {

    private String mac;
    private String serialNumber;
    /**
     * Defaults to false, so a device reads as unbound until setBinding is called.
     */
    private boolean binding;
    private Seal seal;
    private String tenantName;

    public Seal getSeal() {
        return seal;
    }

    /**
     * The device's MAC as the scan found it (with hyphens).
     */
    public String getMac() {
        return mac;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTenantName() {
        return tenantName;
    }

    public boolean isBinding() {
        return binding;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    public void setSeal(Seal seal) {
        this.seal = seal;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    /**
     * Leaves the MAC out and prints the seal through its own toString, or "null" when none is set.
     */
    @Override
    public String toString() {
        return "IntelligentSealDevice{" +
                "serialNumber='" + serialNumber + '\'' +
                ", binding=" + binding +
                ", seal=" + seal +
                ", tenantName='" + tenantName + '\'' +
                '}';
    }

}
