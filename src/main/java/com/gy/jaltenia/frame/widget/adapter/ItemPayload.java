/*
 * Plain mutable pair of ints: a style type and an image resource id.
 */
package com.gy.jaltenia.frame.widget.adapter;

/**
 * 列表项的载荷：样式类型和它的图片
 */
public class ItemPayload {
    public int styleType;
    public int imageResId;
}
