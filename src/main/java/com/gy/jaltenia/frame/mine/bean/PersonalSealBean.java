/*
 * Serializable description of one personal seal: id, key, owner, name, type, status and active and
 * binding flags. It nests a category with a key and name, and a spec holding type, label, integer
 * width and height, and key.
 */
package com.gy.jaltenia.frame.mine.bean;

import java.io.Serializable;

public class PersonalSealBean implements Serializable {

    public String id;
    public String sealKey;
    public CategoryBean category;
    public SpecBean spec;
    public String owner;
    public String sealName;
    public String type;
    public String createTime;
    public String status;
    public boolean active;
    public boolean binding;

    public static class CategoryBean implements Serializable {

        public String key;
        public String name;
    }

    public static class SpecBean implements Serializable {
        public String type;
        public String label;
        public int width;
        public int height;
        public String key;
    }
}
