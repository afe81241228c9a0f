package com.gy.jaltenia.frame.mine.bean;

import java.io.Serializable;

/**
 * Serializable holder of a user's id, name, email, mobile number and binding flag.
 */
public class RecoverUserBean implements Serializable {

    public String id;
    public String name;
    public String email;
    public String mobile;
    public boolean binding;
}
