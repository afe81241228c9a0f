package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.ui.model.type.ConfirmType;
import java.io.Serializable;

/**
 * One line of an information list: a value under its label, with how it has been confirmed.
 */
public class InfoItem implements Serializable {
    private String value;
    private String name;
    private ConfirmType confirmType;

    public InfoItem(String value, String name) {
        this(name, value, ConfirmType.NONE);
    }

    public InfoItem(String name, String value, ConfirmType confirmType) {
        this.name = name;
        this.value = value;
        this.confirmType = confirmType;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public ConfirmType getConfirmType() {
        return confirmType;
    }
}
