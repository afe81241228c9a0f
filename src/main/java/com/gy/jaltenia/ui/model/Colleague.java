package com.gy.jaltenia.ui.model;

import java.io.Serializable;

/**
 * A colleague as the colleague list receives it: a name and a contact; the list hands the items
 * on whole.
 */
public class Colleague implements Serializable {
    private final String name;
    private final String contact;

    public Colleague(String name, String contact) {
        this.name = name;
        this.contact = contact;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }
}
