/*
 * Describes how a seal is used: the list of tasks it acts in, a seal assignment string, and a flag
 * for whether an image is uploaded.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class SealUsage implements Serializable {

    private ArrayList<Task> actions;
    private String sealAssign;
    /**
     * Defaults to false until setUploadImage is called.
     */
    private boolean uploadImage;

    /**
     * Returns the stored list or null, not a copy, so changes made by callers change this object.
     */
    public ArrayList<Task> getActions() {
        return actions;
    }

    public String getSealAssign() {
        return sealAssign;
    }

    public boolean isUploadImage() {
        return uploadImage;
    }

    public void setActions(ArrayList<Task> actions) {
        this.actions = actions;
    }

    public void setSealAssign(String sealAssign) {
        this.sealAssign = sealAssign;
    }

    public void setUploadImage(boolean uploadImage) {
        this.uploadImage = uploadImage;
    }
}
