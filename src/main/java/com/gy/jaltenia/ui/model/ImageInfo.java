package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String id;
    public String path;
    public String name;
    public String description;
}
