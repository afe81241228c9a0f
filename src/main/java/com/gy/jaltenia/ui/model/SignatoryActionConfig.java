/*
 * Holds one action with its type text, its info and tip strings, a check flag, a readOnly flag and
 * a list of LocationSign objects, each mutable through setters.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.dal.jsonbean.LocationSign;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One action a receiving party may be asked to do (its type and text), as the config list shows it.
 */
public class SignatoryActionConfig implements Serializable {
    private String type;
    private String info;
    private String tip;
    private boolean check;
    /**
     * readOnly is only stored; nothing here stops setCheck from changing check while readOnly is
     * true.
     */
    private boolean readOnly;
    /**
     * Kept by reference in both directions: setLocations stores the caller's list and getLocations
     * returns that list, so edits on either side affect this item. It is null until set.
     */
    private ArrayList<LocationSign> locations;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public ArrayList<LocationSign> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<LocationSign> locations) {
        this.locations = locations;
    }
}
