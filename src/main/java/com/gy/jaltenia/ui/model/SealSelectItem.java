/*
 * Pairs one Seal with a checked flag. These start as null and false and change only through the
 * setters.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.dal.jsonbean.Seal;

import java.io.Serializable;

public class SealSelectItem implements Serializable {

    private Seal seal;
    private boolean isChecked;

    public Seal getSeal() {
        return seal;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setSeal(Seal seal) {
        this.seal = seal;
    }
}
