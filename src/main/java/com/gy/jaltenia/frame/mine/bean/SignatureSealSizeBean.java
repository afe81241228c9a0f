/*
 * Serializable size entry with a name, numeric id, length, width and selection flag.
 */
package com.gy.jaltenia.frame.mine.bean;

import java.io.Serializable;

/**
 * 这是电子印章（自然人电子印章、法人电子印章、单位电子印章  ）里面的尺寸列表
 */
public class SignatureSealSizeBean implements Serializable {

    public String name;
    public int id;
    public int length;
    public int width;
    public boolean isSelect;

}
